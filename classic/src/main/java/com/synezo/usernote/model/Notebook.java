/*
 * Container of Note children that always starts with its own new ArrayList, so addChild works
 * right after either constructor.
 */
package com.synezo.usernote.model;

import java.util.ArrayList;
import java.util.List;

public class Notebook extends Container<Note> {
	
	

	public Notebook(Long notebookId, String notebookName) {
		super();
		this.id = notebookId;
		this.name = notebookName;
		this.children = new ArrayList<Note>();
	}
	
	public Notebook(Long notebookId, String notebookName,List<Note> noteList) {
		
		this(notebookId,notebookName);
		// Copies the notes into the new list rather than keeping the caller's list; a null
		// noteList throws NullPointerException.
		this.children.addAll(noteList);
	}
}
