/*
 * Mutable holder for one teamwork change: its change type, unit type, id, name, path and a diff
 * patch. FileChangeIO fills it field by field when reading a file and reads every field back when
 * writing one.
 */
package com.synezo.evc.model.teamwork;

import com.synezo.util.teamwork.FileChangeType;

import difflib.Patch;

/**
 * Represents a file change involving a patch
 */
public class TeamworkFileChange {

	private FileChangeType changeType;
	
	private String path;
	
	private Patch patch;
	
	private String name;
	
	private String id;
	
	private TeamworkUnitType unitType;
	
	/**
	 * Leaves every field null; FileChangeIO.read uses this constructor and then sets each field
	 * from the file.
	 */
	public TeamworkFileChange()
	{
		
	}
	
	public TeamworkFileChange(FileChangeType changeType, String path)
	{
		this.changeType = changeType;
		this.path = path;
	}

	public FileChangeType getChangeType() 
	{
		return changeType;
	}

	public void setChangeType(FileChangeType type) 
	{
		this.changeType = type;
	}

	public String getPath() 
	{
		return path;
	}

	public void setPath(String path) 
	{
		this.path = path;
	}

	public Patch getPatch() 
	{
		return patch;
	}

	public void setPatch(Patch patch) 
	{
		this.patch = patch;
	}

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public TeamworkUnitType getUnitType() 
	{
		return unitType;
	}

	public void setUnitType(TeamworkUnitType unitType) 
	{
		this.unitType = unitType;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}
	
	
}
