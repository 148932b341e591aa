/*
 * Base record with an id, a title, a summary and a dirty flag. Subclasses such as Page override
 * getSubtitle and getDescription, which return null here.
 */
package com.synezo.usernote.model;

public class Record {
	
	Long id;
	String title;
	String summary;
	
	boolean dirty;
	
	public Record(Long id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubtitle() {
		return null;
	}

	public String getDescription() {
		return null;
	}
	
	public String getSummary(){
		return summary;
	}
	
	/**
	 * A new summary always marks the record dirty. Only setDirty clears the flag, and setTitle and
	 * setId leave it unchanged.
	 */
	public void setSummary(String summary){
		this.summary = summary;
		this.setDirty(true);
	}



	public boolean isDirty() {
		return dirty;
	}



	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
