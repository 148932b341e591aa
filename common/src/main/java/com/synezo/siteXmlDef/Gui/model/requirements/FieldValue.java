package com.synezo.siteXmlDef.Gui.model.requirements;

/**
 * The value one requirement version holds for one field, kept under the field's name.
 */
public class FieldValue {
	private String name;
	private String value;

	public FieldValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
