/*
 * Deprecated user variant that adds a numeric level and free-text label, note and caption to
 * UsernoteUser. Its one constructor delegates to the full UsernoteUser constructor, so each
 * instance also takes the next shared color.
 */
package com.synezo.usernote.model;

@Deprecated
public class UsernoteUserLegacy extends UsernoteUser {

	public UsernoteUserLegacy(Long uid, String email, String firstName, String name, String lastName) {
		super(uid, email, firstName, name, lastName);
	}

	int level;
	String label;
	String note;
	String caption;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
