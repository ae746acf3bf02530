/*
 * Holds one exam question as a mutable bean: the question text and number, up to five answer
 * options (A to E) each with an id, text and correctness flag, an optional image and passage, its
 * subject area, and a separate correct-option value. Every property is a private field reached
 * only through a plain getter and setter pair, with no validation or derived logic, so whatever a
 * caller sets is returned unchanged.
 */
package com.bw.jambpq;

public class ExamQuestionPojo {
	
	private String questionCode;
	private String questionMessage;
	/**
	 * Question numbers are kept as text, so comparing or sorting them gives string order, e.g.
	 * "10" comes before "9".
	 */
	private String questionNumber;
	/**
	 * Each option has an id and message pair, but the D and E messages and the E id are declared
	 * further down, out of letter order, so scan the whole list when adding or renaming an option.
	 */
	private String optionAId;
	private String optionAMessage;
	private String optionBId;
	private String optionBMessage;
	private String optionCId;
	private String optionCMessage;
	private String optionDId;
	private String optionEId;
	/**
	 * The correctness flags are boxed Booleans, so a flag never set reads back as null rather than
	 * false, and unboxing it into a boolean throws NullPointerException.
	 */
	private Boolean optionAIsCorrect;
	private Boolean optionBIsCorrect;
	private Boolean optionCIsCorrect;
	private Boolean optionDIsCorrect;
	private Boolean optionEIsCorrect;
	private String optionDMessage;
	private String optionEMessage;
	/**
	 * The image, passage and subject-area fields do not depend on the options and stay null until
	 * a setter fills them.
	 */
	private String questionImageId;
	private String questionImageString;
	private String questionPassage;
	private String passageCode;
	private String subjectAreaCode;
	private String subjectAreaName;
	private String subjectAreaDescription;
	private String questionImageTitle;
	/**
	 * Nothing here keeps this value in step with the five per-option flags; setting one leaves the
	 * others as they were.
	 */
	private String correctOption;
	
	/**
	 * Accessors start with the correct option and option E, not in field order.
	 */
	public String getCorrectOption() {
		return correctOption;
	}
	public void setCorrectOption(String correctOption) {
		this.correctOption = correctOption;
	}
	public String getOptionEId() {
		return optionEId;
	}
	public void setOptionEId(String optionEId) {
		this.optionEId = optionEId;
	}
	/**
	 * May return null if the flag was never set; check before unboxing.
	 */
	public Boolean getOptionEIsCorrect() {
		return optionEIsCorrect;
	}
	public void setOptionEIsCorrect(Boolean optionEIsCorrect) {
		this.optionEIsCorrect = optionEIsCorrect;
	}
	public String getOptionEMessage() {
		return optionEMessage;
	}
	public void setOptionEMessage(String optionEMessage) {
		this.optionEMessage = optionEMessage;
	}
	public String getQuestionCode() {
		return questionCode;
	}
	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}
	public String getQuestionMessage() {
		return questionMessage;
	}
	public void setQuestionMessage(String questionMessage) {
		this.questionMessage = questionMessage;
	}
	public String getQuestionNumber() {
		return questionNumber;
	}
	public void setQuestionNumber(String questionNumber) {
		this.questionNumber = questionNumber;
	}
	public String getOptionAId() {
		return optionAId;
	}
	public void setOptionAId(String optionAId) {
		this.optionAId = optionAId;
	}
	public String getOptionAMessage() {
		return optionAMessage;
	}
	public void setOptionAMessage(String optionAMessage) {
		this.optionAMessage = optionAMessage;
	}
	public String getOptionBId() {
		return optionBId;
	}
	public void setOptionBId(String optionBId) {
		this.optionBId = optionBId;
	}
	public String getOptionBMessage() {
		return optionBMessage;
	}
	public void setOptionBMessage(String optionBMessage) {
		this.optionBMessage = optionBMessage;
	}
	public String getOptionCId() {
		return optionCId;
	}
	public void setOptionCId(String optionCId) {
		this.optionCId = optionCId;
	}
	public String getOptionCMessage() {
		return optionCMessage;
	}
	public void setOptionCMessage(String optionCMessage) {
		this.optionCMessage = optionCMessage;
	}
	public String getOptionDId() {
		return optionDId;
	}
	public void setOptionDId(String optionDId) {
		this.optionDId = optionDId;
	}
	/**
	 * The A to D flag getters behave like option E's: null until set, never defaulted to false.
	 */
	public Boolean getOptionAIsCorrect() {
		return optionAIsCorrect;
	}
	public void setOptionAIsCorrect(Boolean optionAIsCorrect) {
		this.optionAIsCorrect = optionAIsCorrect;
	}
	public Boolean getOptionBIsCorrect() {
		return optionBIsCorrect;
	}
	public void setOptionBIsCorrect(Boolean optionBIsCorrect) {
		this.optionBIsCorrect = optionBIsCorrect;
	}
	public Boolean getOptionCIsCorrect() {
		return optionCIsCorrect;
	}
	public void setOptionCIsCorrect(Boolean optionCIsCorrect) {
		this.optionCIsCorrect = optionCIsCorrect;
	}
	public Boolean getOptionDIsCorrect() {
		return optionDIsCorrect;
	}
	public void setOptionDIsCorrect(Boolean optionDIsCorrect) {
		this.optionDIsCorrect = optionDIsCorrect;
	}
	public String getOptionDMessage() {
		return optionDMessage;
	}
	public void setOptionDMessage(String optionDMessage) {
		this.optionDMessage = optionDMessage;
	}
	public String getQuestionImageId() {
		return questionImageId;
	}
	public void setQuestionImageId(String questionImageId) {
		this.questionImageId = questionImageId;
	}
	/**
	 * Returns the string exactly as it was set, with no decoding.
	 */
	public String getQuestionImageString() {
		return questionImageString;
	}
	public void setQuestionImageString(String questionImageString) {
		this.questionImageString = questionImageString;
	}
	public String getQuestionPassage() {
		return questionPassage;
	}
	public void setQuestionPassage(String questionPassage) {
		this.questionPassage = questionPassage;
	}
	public String getPassageCode() {
		return passageCode;
	}
	public void setPassageCode(String passageCode) {
		this.passageCode = passageCode;
	}
	public String getSubjectAreaCode() {
		return subjectAreaCode;
	}
	public void setSubjectAreaCode(String subjectAreaCode) {
		this.subjectAreaCode = subjectAreaCode;
	}
	public String getSubjectAreaName() {
		return subjectAreaName;
	}
	public void setSubjectAreaName(String subjectAreaName) {
		this.subjectAreaName = subjectAreaName;
	}
	public String getSubjectAreaDescription() {
		return subjectAreaDescription;
	}
	public void setSubjectAreaDescription(String subjectAreaDescription) {
		this.subjectAreaDescription = subjectAreaDescription;
	}
	public String getQuestionImageTitle() {
		return questionImageTitle;
	}
	public void setQuestionImageTitle(String questionImageTitle) {
		this.questionImageTitle = questionImageTitle;
	}
	
}
