/*
 * Lists the requirement categories with their display titles and looks a category up from text.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

public enum RequirementTypeEnum {
	
	FUNCTIONAL("Functional"), ADMINISTRATION("Administration"), COST("Cost"), DEVELOPMENT("Development"), INTERFACE("Interface"), MAINTENANCE("Maintenance"), OPERATIONAL("Operational"), PERFORMANCE("Performance"), QUALITY("Quality"), RESOURCE("Resource"), SECURITY("Security"), TEST("Test"), USABILITY("Usability");
	
	public static final String ALL = "All";
	
	private String title;
	
	private RequirementTypeEnum(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Compares against the constant name, not the title, ignoring case; returns null when nothing
	 * matches, for instance for ALL, and a null argument throws NullPointerException.
	 */
	public static RequirementTypeEnum getType(String title) {
		RequirementTypeEnum result = null;
		for (RequirementTypeEnum type : values()) {
			if (type.name().toLowerCase().equals(title.toLowerCase())) {
				result = type;
				break;
			}
		}
		return result;
	}

}
