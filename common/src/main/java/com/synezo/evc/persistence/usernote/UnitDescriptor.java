/*
 * Holds an id string, a TeamworkUnitType and a File as a plain mutable holder. The constructor
 * sets all three through the public setters, and the type is read back with getUnitType.
 */
package com.synezo.evc.persistence.usernote;

import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.io.File;

public class UnitDescriptor {

	private String id;
	private TeamworkUnitType type;
	private File file;
	
	public UnitDescriptor(String id, TeamworkUnitType type, File file) {
		this.setId(id);
		this.setType(type);
		this.setFile(file);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(TeamworkUnitType type) {
		this.type = type;
	}

	public TeamworkUnitType getUnitType() {
		return type;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
	
	
}
