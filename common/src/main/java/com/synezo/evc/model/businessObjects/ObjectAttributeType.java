/*
 * Enumerates the attribute kinds a data-master field can have, each with a stored id and a human
 * label. toString and getName return the label. The is* methods sort the kinds into categories,
 * multi-categories, dates and text-like kinds.
 */
package com.synezo.evc.model.businessObjects;

public enum ObjectAttributeType {

	TEXT("text", "text"), PASSWORD("password", "password"), TEXTAREA("textarea",
			"text area"), NUMBER("number", "number"), 
			EMAIL("email", "email"), 
			URL("url", "url"),
			DATE("date", "date"), DATE_TIME("datatime", "date & time"), TIME("time", "time"),

			DROP_DOWN("dropdown", "dropdown"), NATIVE_DROP_DOWN("nativedropdown", "native dropdown"), RADIOBUTTON_LIST("radiolist", "radiobutton list"), SELECT_LIST("selectlist",
			"select list"),
			
			BOOLEAN("boolean", "boolean"),
			
			FILE("file", "file"),
			
			CHECKBOX_LIST("checklist", "checkbox list"), 
			MULTI_SELECT_LIST("multiselectlist", "multi select list"),
			;

	private String label;
	private String id;

	private ObjectAttributeType(String id, String label) {
		this.label = label;
		this.id = id;
	}

	@Override
	public String toString() {
		return label;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Every constant here is given a non-null label, so the "default" branch is reached only if
	 * that changes.
	 */
	public String getName() {
		if (label == null)
				return "default";
		else
			return label;
	}

	public boolean isCategory() {
		if (equals(SELECT_LIST) || equals(RADIOBUTTON_LIST) || equals(DROP_DOWN) || equals(NATIVE_DROP_DOWN))
			return true;
		else
			return false;
	}
	
	public boolean isMultiCategory() {
		if (equals(MULTI_SELECT_LIST) || equals(CHECKBOX_LIST))
			return true;
		else
			return false;
	}
		
	public boolean isDate() {
		if (equals(DATE) || equals(DATE_TIME) || equals(TIME))
			return true;
		else
			return false;
	}
	
	/**
	 * NUMBER, EMAIL and URL count as text here; BOOLEAN and FILE fall under none of the four
	 * predicates.
	 */
	public boolean isText() {
		if (equals(TEXT) || equals(TEXTAREA) || equals(PASSWORD) || equals(NUMBER) || equals(EMAIL) || equals(URL))
			return true;
		else
			return false;
	}
		
}
