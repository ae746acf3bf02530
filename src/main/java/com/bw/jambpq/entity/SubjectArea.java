package com.bw.jambpq.entity;

/**
 * Plain data holder for a subject area, a topic within a subject: a code, a name, a description
 * and the code of its subject.
 */
public class SubjectArea {
	
	private String code;
	private String name;
	private String description;
	/**
	 * Ties the area to its subject by code; the tests look up ENG-COMP and get the name
	 * Comprehension.
	 */
	private String subjectCode;
	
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
	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
}
