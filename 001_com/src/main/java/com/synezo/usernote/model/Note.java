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

}
