package com.bw.jambpq.entity;

/**
 * Plain data holder for an image, found by its code, with a title and the image itself kept in a
 * String field.
 */
public class Image {
	
	private String code;
	private String title;
	private String imageString;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageString() {
		return imageString;
	}
	public void setImageString(String imageString) {
		this.imageString = imageString;
	}
}
