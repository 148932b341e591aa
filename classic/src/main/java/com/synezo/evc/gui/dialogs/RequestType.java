package com.synezo.evc.gui.dialogs;

/** Request types, each with a display name.
 */
public enum RequestType {
	NEWREQ ("Author"),
	MODREQ ("Name"),
	COMMENTREQ ("Type");
	
	private String label;
	private static final RequestType[] ALL = {NEWREQ, MODREQ, COMMENTREQ};
	
	RequestType(String label) {
		this.label = label;
	}
	
	/**
	 * @return Name of the type
	 */
	public String getName(){
		return label;
	}
	
};
