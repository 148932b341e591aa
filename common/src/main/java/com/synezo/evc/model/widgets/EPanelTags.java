/*
 * Maps each constant to a tag or attribute name that toString returns. For example, W_TOOL yields
 * "widget" and W_EXP_TOOL_TYPE yields "type".
 */
package com.synezo.evc.model.widgets;

public enum EPanelTags {

	LAYOUT_EDITOR("LayoutEditor"),
	ACTIVITY_SCENARIO_EDITOR("ActivityScenariosDiagramEditor"),
	W_TOOL_GROUP("widgetGroup"), 
	W_TOOL_DEFAULT_GROUP("widgetDefaultGroup"), 
	W_TOOL("widget"), 
	W_TOOL_NAME("name"), 
	W_TOOL_VERTIVAL("vertical"),
	W_USER_TOOL_TITLE("title"),
	W_USER_TOOL_ICON("icon"),
	W_USER_TOOL_IITEM("iitem"),
	W_USER_EVENTS("events"),
	W_TOOL_COLUMS("cols"),
	W_EXP_TOOL_TYPE("type");


	/** Constructor privado de la enumeración con el nombre que tendra cada panel */	
	private EPanelTags(String name){
		this.tagName=name;		
	}	
	

	
	@Override
	public String toString() {
		return tagName;
	}


	private String tagName;	


	
}
