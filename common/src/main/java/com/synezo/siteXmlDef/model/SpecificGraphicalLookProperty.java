/*
 * Lists graphical look properties, each tied to a localization key that is also its lookup name.
 */
package com.synezo.siteXmlDef.model;

public enum SpecificGraphicalLookProperty implements LocalizedProperty
{
	P_EVENTS("events_property"),
	P_VALUE("value_property"),
	P_TEXT_RANGES("text_ranges_property"),
	P_HIDE("hide_property"),
	P_ALWAYS_ON_TOP("always_on_top_property"),
	P_NAME("name_property");
	
	String propertyName;
	
	SpecificGraphicalLookProperty(String propertyName)
	{
		this.propertyName = propertyName;
	}
	
	@Override
	public String getPropertyName()
	{
		return propertyName;
	}
	
	public static SpecificGraphicalLookProperty getPropertyFromName(String name){
		// Linear search by key; an unknown or null name gives null.
		for(SpecificGraphicalLookProperty property : values()){
			if(property.getPropertyName().equals(name)){
				return property;
			}
		}
		return null;
		
	}
}
