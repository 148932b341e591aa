/*
 * Defines the event names stored as strings, each flagged for mobile use, and parses names back
 * into constants. Parsing first maps four older names to current constants, then searches by
 * exact, case-sensitive name. It falls back to ON_CLICK for null or unknown input.
 */
package com.synezo.prototyper.api.ui.event;

/**
 * Clase que representa el tipo de un evento, definida por una cadena.
 * 
 */
public enum EventType {

	ON_CLICK("onClick", true),
	ON_MOUSE_DOWN("onMouseDown", false),
	ON_MOUSE_UP("onMouseUp", false),
	ON_DOUBLE_CLICK("onDoubleClick", false),
	ON_RIGHT_CLICK("onRightClick", false),
	ON_TOGGLE("onToggle", true),
	ON_KEY_DOWN("onKeyDown", false),
	ON_KEY_UP("onKeyUp", true),
	ON_MOUSE_OVER("onMouseOver", false),
	ON_MOUSE_ENTER("onMouseEnter", false),
	ON_MOUSE_LEAVE("onMouseLeave", false),
	ON_CHANGE("onChange", true),
	ON_DATA_CHANGE("onDataChange", true),
	ON_PANEL_ACTIVE("onPanelActive", true),
	ON_FOCUS_IN("onFocusIn", true),
	ON_FOCUS_OUT("onFocusOut", true),
	ON_PAGE_LOAD("onPageLoad", true),
	ON_PAGE_UNLOAD("onPageUnload", true),
	ON_DRAG_START("onDragStart", true),
	ON_DRAG("onDrag", true),
	ON_DRAG_END("onDragEnd", true),
	ON_TAPHOLD("onTapHold", true),
	ON_SWIPE_UP("onSwipeUp", true),
	ON_SWIPE_DOWN("onSwipeDown", true),
	ON_SWIPE_LEFTUP("onSwipeLeftUp", true),
	ON_SWIPE_LEFT("onSwipeLeft", true),
	ON_SWIPE_LEFTDOWN("onSwipeLeftDown", true),
	ON_SWIPE_RIGHTUP("onSwipeRightUp", true),
	ON_SWIPE_RIGHT("onSwipeRight", true),
	ON_SWIPE_RIGHTDOWN("onSwipeRightDown", true),
	ON_PINCH_OPEN("onPinchOpen", true),
	ON_PINCH_CLOSE("onPinchClose", true),
	ON_ROTATE_LEFT("onRotateLeft", true),
	ON_ROTATE_RIGHT("onRotateRight", true),
	ON_ORIENTATION_PORTRAIT("onOrientationPortrait", true),
	ON_ORIENTATION_LANDSCAPE("onOrientationLandscape", true),
	ON_WINDOW_RESIZE("onWindowResize", true),
	ON_SCROLL("onScroll", true),
	ON_VARIABLE_CHANGE("onVariableChange", true);

	private String name;
	/**
	 * Set per constant; it is false for ON_MOUSE_DOWN, ON_DOUBLE_CLICK, ON_RIGHT_CLICK,
	 * ON_KEY_DOWN and the mouse hover events, and true for the rest.
	 */
	private boolean isMobile;

	EventType(String name, Boolean isMobile) {
		this.name = name;
		this.isMobile = isMobile;
	}

	public String getName() {
		return name;
	}

	public boolean isMobile() {
		return isMobile;
	}
	
	public String getNameForMobile() {
		// Appends a fixed suffix to the event name, so ON_CLICK gives "onClick.mobile".
		return name + ".mobile";
	}
	
	public static EventType getEventType(String eventTypeName) {
		// Default result when the name is null or matches nothing, so this method never returns
		// null.
		EventType type = ON_CLICK;
		
		// Controlar nombres antiguos
		if (eventTypeName != null) {
			// Older names are translated before the general search; for example, "onDrop" yields
			// ON_DRAG_END.
			if (eventTypeName.equals("onDrop")) {
				return ON_DRAG_END;
			} else if (eventTypeName.equals("onDragStarted")) {
				return ON_DRAG_START;
			} else if (eventTypeName.equals("onKeyPressed")) {
				return ON_KEY_UP;
			} else if (eventTypeName.equals("onWindowScroll")) {
				return ON_SCROLL;
			} else {
				// Revisar eventos restantes
				for (EventType current : EventType.values()) {
					// Case-sensitive match, so "onclick" finds nothing and the ON_CLICK default is
					// kept.
					if (current.getName().equals(eventTypeName)) {
						type = current;
						break;
					}
				}
			}
		}
		
		return type;
	}
}
