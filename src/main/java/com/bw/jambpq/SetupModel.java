package com.bw.jambpq;

/**
 * Holds one subject name and whether it is chosen; chosen starts false and changes only through
 * setSelected.
 */
public class SetupModel {

	private String subject;
	private boolean selected;

	public SetupModel(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
