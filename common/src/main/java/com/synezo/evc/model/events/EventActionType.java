/*
 * Lists each kind of event action, from navigation through element, drag, audio, rotation and
 * cursor actions, each tied to the camel-case label that toString returns. getEventActionType
 * turns a label back into its constant.
 */
package com.synezo.evc.model.events;

public enum EventActionType {
	
	//navigation
	NAVIGATE_LINK("navigateLink"),
	NAVIGATE_PREVIOUS_SCREEN("navigatePreviousScreen"),
	NAVIGATE_URL("navigateURL"),
	NAVIGATE_SCENARIO("navigateScenario"),
	
	//action
	EXEC_ACTION("execAction"),
	SHOW_ELEMENT("showElement"),
	HIDE_ELEMENT("hideElement"),
	SET_ACTIVE_PANEL("setActivePanel"),
	STYLE_ELEMENT("styleElement"),
	ENABLE_ELEMENT("enableElement"),
	FOCUS_ELEMENT("focusElement"),
	SCROLL_TO_ELEMENT("scrollToElement"),
	VALUE_ELEMENT("valueElement"),
	DELAY_TIME("delayTime"),
	SELECT_ELEMENT("selectElement"),
	MOVE_ELEMENT("moveElement"),
	RESIZE_ELEMENT("resizeElement"),
	INSERT_INTO_ELEMENT("insertIntoElement"),

	CREATE_DRAG("createDragElement"),
	DESTROY_DRAG("destroyDragElement"),
	
	//audio
	PLAY_AUDIO("playAudio"),
	
	//rotate
	ROTATE_ELEMENT("rotateElement"),
	
	CHANGE_CURSOR("changeCursor");
	
	private String label;
	
	private EventActionType(String label){
		this.label = label;
	}
	
	/**
	 * The label, not the constant name, is the text form, so NAVIGATE_URL prints as navigateURL.
	 */
	@Override
	public String toString(){
		return this.label;
	}
	
	/**
	 * Compares each label exactly and case-sensitively: "createDragElement" yields CREATE_DRAG,
	 * while the constant name "CREATE_DRAG" or any unmatched string yields null.
	 */
	public static EventActionType getEventActionType(String type){
		for(EventActionType eat : EventActionType.values()){
			if(eat.toString().equals(type)){
				return eat;
			}
		}
		return null;
	}

}
