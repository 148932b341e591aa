package com.synezo.usernote.model;

public class Note extends ChildItem {

	/**
	 * Sets only the back-reference. The notebook's children list is left unchanged.
	 */
	public Note(Long noteId, String noteName, Notebook notebook) {
		this.id = noteId;
		this.name = noteName;
		this.container = notebook;
	}

	/**
	 * The record of the project that holds this prototype: its notebook's id and name, both null
	 * while the prototype is in no notebook.
	 */
	public Record getRecord() {
		if (container == null) {
			return new Record(null, null);
		}
		return new Record(container.getId(), container.getName());
	}

	public String getTitle() {
		return name;
	}

}
