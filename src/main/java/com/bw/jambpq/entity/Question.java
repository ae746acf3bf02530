package com.bw.jambpq.entity;

/**
 * Plain data holder for one exam question. Besides its own code, text, hint and number, it refers
 * to other records only by code strings: the subject area, an optional passage, the answer, an
 * optional image and the subject, plus the year it was set. Every field, even the number and year,
 * is a String.
 */
public class Question {
	
	private String code;
	private String message;
	private String hint;
	/**
	 * The question's place in its paper, kept as text rather than an int.
	 */
	private String number;
	private String subjectAreaCode;
	/**
	 * Empty for a question without a passage; the tests read codes such as ENG2010-P1 here.
	 */
	private String passageCode;
	private String answerCode;
	/**
	 * Set only for questions that show a picture, as with IMG-ENG2010-04 on the fourth English
	 * question.
	 */
	private String imageCode;
	private String subjectCode;
	private String year;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSubjectAreaCode() {
		return subjectAreaCode;
	}
	public void setSubjectAreaCode(String subjectAreaCode) {
		this.subjectAreaCode = subjectAreaCode;
	}
	public String getPassageCode() {
		return passageCode;
	}
	public void setPassageCode(String passageCode) {
		this.passageCode = passageCode;
	}
	public String getAnswerCode() {
		return answerCode;
	}
	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}
	public String getImageCode() {
		return imageCode;
	}
	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}
	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
}
