package com.bw.jambpq.entity;

/**
 * Plain data holder for one practice record: a code, when it was last practised, the score, and
 * the subject and year practised.
 */
public class PracticeHistory {
	
	private String code;
	/**
	 * Kept as text; the tests store a full timestamp here and the history list shows it as
	 * day-month-year.
	 */
	private String lastPracticeDate;
	/**
	 * A string such as "1/7": right answers over the number of questions.
	 */
	private String score;
	private String subject;
	private String year;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getLastPracticeDate() {
		return lastPracticeDate;
	}
	public void setLastPracticeDate(String lastPracticeDate) {
		this.lastPracticeDate = lastPracticeDate;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
}
