package com.bw.jambpq.entity;

/**
 * Plain data holder for a subject offered by the app: a code, a name, a description, whether the
 * user chose it, and an exam code.
 */
public class Subject {
	
	private String code;
	private String name;
	private String description;
	/**
	 * The chosen flag is kept as a String here, while SetupModel uses a boolean for the same idea.
	 */
	private String selected;
	private String examCode;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSelected() {
		return selected;
	}
	public void setSelected(String selected) {
		this.selected = selected;
	}
	public String getExamCode() {
		return examCode;
	}
	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}
}
