package com.synezo.teamwork.model;

import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.util.teamwork.FileChangeType;

import difflib.Patch;

/**
 * Teamwork
 * Modelo de cambio sobre un fichero.
 * 
 *
 */
public class FileChange {
	/**
	 * All fields start null; each one can be set after construction through its setter.
	 */
	private FileChangeType changeType;
	private String filePath;	
	/**
	 * Diff of the file contents as a difflib Patch; it stays null until setDiff is called.
	 */
	private Patch<String> diff;
	private String elementName;
	private String elementUUID;
	private TeamworkUnitType elementType;
	
	
	/**
	 * Constructor 
	 */
	public FileChange(){};
	
	/**
	 * Constructor
	 * @param type tipo de cambio
	 * @param path path del fichero modificado
	 * @param block unidad de teamwork del fichero modificado (no se guarda)
	 */
	public FileChange(FileChangeType type,String path, ITeamworkUnit block){
		// The block argument is not stored. Only the change type and path are kept, so the element
		// fields stay null until set.
		this.changeType=type;
		this.filePath=path;
	}
		
	/**
	 * @return el tipo de cambio
	 */
	public FileChangeType getChangeType() {
		return changeType;
	}

	/**
	 * @param changeType el tipo de cambio
	 */
	public void setChangeType(FileChangeType changeType) {
		this.changeType = changeType;
	}

	/**
	 * @return el path del fichero modificado
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath el path del fichero modificado
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * @return el diff del fichero.
	 */
	public Patch<String> getDiff(){
		return this.diff;
	}
	
	/**
	 * @param diff el diff del fichero.
	 */
	public void setDiff(Patch<String> diff){
		this.diff=diff;
	}
	
	public String getElementUUID() {
		return elementUUID;
	}

	public void setElementUUID(String elementUUID) {
		this.elementUUID = elementUUID;
	}

	public TeamworkUnitType getElementType() {
		return elementType;
	}

	public void setElementType(TeamworkUnitType elementType) {
		this.elementType = elementType;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
}
