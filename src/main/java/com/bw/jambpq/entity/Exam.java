package com.bw.jambpq.entity;

/**
 * Plain data holder for an exam: a code, a name and a description, each a string read and set
 * through getters and setters.
 */
public class Exam {
	
	private String code;
	private String name;
	private String description;
	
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
}
