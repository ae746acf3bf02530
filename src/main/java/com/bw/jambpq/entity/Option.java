package com.bw.jambpq.entity;

/**
 * Plain data holder for one answer option: its name, its text, whether it is correct, and the code
 * of the question it belongs to.
 */
public class Option {
	
	private String name;
	private String message;
	/**
	 * Correctness is a string, not a boolean; the tests compare it with "true".
	 */
	private String isCorrect;
	private String questionCode;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getIsCorrect() {
		return isCorrect;
	}
	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}
	public String getQuestionCode() {
		return questionCode;
	}
	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}
}
