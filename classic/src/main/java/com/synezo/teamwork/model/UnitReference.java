package com.synezo.teamwork.model;

import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.usernote.model.Page;

/**
 * Teamwork 
 * Clase que representa la referencia a una unidad de Teamwork
 * 
 *
 */
public class UnitReference {
	private String name;
	private String path;
	private TeamworkUnitType type;
	/**
	 * The constructor does not set selected or owner, so selected starts false and owner starts
	 * null.
	 */
	private boolean selected;
	private Page owner;

	/**
	 * Whether the unit's block is on the server; blocks are taken there, so a reference starts
	 * committed
	 */
	private boolean committed = true;
	
	/**
	 * The fields are set through the setters, so a subclass that overrides them also affects
	 * construction.
	 */
	public UnitReference(String name,String path,TeamworkUnitType type) {
		this.setName(name);
		this.setPath(path);
		this.setType(type);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setType(TeamworkUnitType type) {
		this.type = type;
	}

	public TeamworkUnitType getType() {
		return type;
	}

	public void setOwner(Page owner) {
		this.owner = owner;
	}

	public Page getOwner() {
		return owner;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void setCommitted(boolean committed) {
		this.committed = committed;
	}
}
