package com.synezo.evc.model.libraries;

/**
 * A widget library the project uses, known by its id (uuid) and its name.
 */
public class LibraryEntry {
	private String id;
	private String name;

	public LibraryEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}
}
