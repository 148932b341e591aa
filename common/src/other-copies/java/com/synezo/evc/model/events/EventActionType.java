/*
 * Kinds of event action, each carrying the lower-camel name that toString returns and that
 * getEventActionType looks up.
 */
package com.synezo.evc.model.events;

/**
 * Types of the event actions.
 */
public enum EventActionType {
	NAVIGATE_LINK("navigateLink"), NAVIGATE_PREVIOUS_SCREEN("navigatePreviousScreen"), NAVIGATE_URL("navigateURL"), EXEC_ACTION("execAction"), HIDE_ELEMENT("hideElement"),
	SET_ACTIVE_PANEL("setActivePanel"), STYLE_ELEMENT("styleElement"), ENABLE_ELEMENT("enableElement"), FOCUS_ELEMENT("focusElement"),
	VALUE_ELEMENT("valueElement"), DELAY_TIME("delayTime"), SELECT_ELEMENT("selectElement"), MOVE_ELEMENT("moveElement"),INSERT_INTO_ELEMENT("insertIntoElement"),CREATE_DRAG("createDragElement"),DESTROY_DRAG("destroyDragElement");
	
	private String name;
	private EventActionType(String name){
		this.name = name;
	}
	public String toString(){
		return name;
	}
	
	/**
	 * Linear, case-sensitive match against toString rather than the constant name: "delayTime"
	 * gives DELAY_TIME but "DELAY_TIME" gives null, as does an unknown or null value.
	 */
	public static EventActionType getEventActionType(String val){
		for(EventActionType current : EventActionType.values()){
			if(current.toString().equals(val)){
				return current;
			}
		}
		return null;
	}
}
