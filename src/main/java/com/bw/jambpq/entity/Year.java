package com.bw.jambpq.entity;

/**
 * Holds a year as an Integer next to a display name for it; both stay null until set.
 */
public class Year {
	
	private Integer year;
	private String yearName;
	
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	public String getYearName() {
		return yearName;
	}
	public void setYearName(String yearName) {
		this.yearName = yearName;
	}
}
