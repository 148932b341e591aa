package com.synezo.prototyper.api.ui.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The two static methods below are maps in opposite directions and must be kept in step when an
 * EventType is added or moved. The one exception is ON_TAPHOLD, whose category depends on the
 * device.
 */
public enum EventTypeCategory {
	
	MOUSE,		//aux symbols like click, drag start, mouse enter, etc
	KEYBOARD,	//on key down, up
	GESTURE,	//touch gestures
	NONE;
	
	/**
	 * Looks for the category the given eventType belongs to
	 * @param eventType
	 * @param isMobileDevice whether a tap-hold should be treated as a mouse event
	 * @return the category which the eventType belongs to, NONE if something went wrong
	 */
	public static EventTypeCategory getEventTypeCategory(EventType eventType, boolean isMobileDevice) {
		// A null eventType throws NullPointerException at this switch. Any EventType not listed
		// falls to NONE.
		switch (eventType) {
		case ON_CLICK:
		case ON_MOUSE_DOWN:
		case ON_MOUSE_UP:
		case ON_DOUBLE_CLICK:
		case ON_RIGHT_CLICK:
		case ON_TOGGLE:
		case ON_MOUSE_OVER:
		case ON_MOUSE_ENTER:
		case ON_MOUSE_LEAVE:
		case ON_DRAG_START:
		case ON_DRAG:
		case ON_DRAG_END:
			return MOUSE;
		case ON_KEY_DOWN:
		case ON_KEY_UP:
			return KEYBOARD;
		case ON_TAPHOLD:
			// On mobile a tap-hold counts as MOUSE, yet getEventTypes lists it only under GESTURE,
			// so the round trip differs on mobile.
			if (isMobileDevice)
				return MOUSE;
			else
				return GESTURE;
		case ON_SWIPE_UP:
		case ON_SWIPE_DOWN:
		case ON_SWIPE_LEFTUP:
		case ON_SWIPE_LEFT:
		case ON_SWIPE_LEFTDOWN:
		case ON_SWIPE_RIGHTUP:
		case ON_SWIPE_RIGHT:
		case ON_SWIPE_RIGHTDOWN:
		case ON_PINCH_OPEN:
		case ON_PINCH_CLOSE:
		case ON_ROTATE_LEFT:
		case ON_ROTATE_RIGHT:
		case ON_ORIENTATION_PORTRAIT:
		case ON_ORIENTATION_LANDSCAPE:
			return GESTURE;
		default:
			return NONE;
		}
	}
	
	/**
	 * Builds a new mutable list on every call. NONE yields an empty list, and a null type throws
	 * NullPointerException.
	 */
	public static List<EventType> getEventTypes(EventTypeCategory type) {
		List<EventType> eventTypeList = new ArrayList<EventType>();
		switch (type) {
		case MOUSE:
			 eventTypeList.add(EventType.ON_CLICK);
			 eventTypeList.add(EventType.ON_MOUSE_DOWN);
			 eventTypeList.add(EventType.ON_MOUSE_UP);
			 eventTypeList.add(EventType.ON_DOUBLE_CLICK);
			 eventTypeList.add(EventType.ON_RIGHT_CLICK);
			 eventTypeList.add(EventType.ON_TOGGLE);
			 eventTypeList.add(EventType.ON_MOUSE_OVER);
			 eventTypeList.add(EventType.ON_MOUSE_ENTER);
			 eventTypeList.add(EventType.ON_MOUSE_LEAVE);
			 eventTypeList.add(EventType.ON_DRAG_START);
			 eventTypeList.add(EventType.ON_DRAG);
			 eventTypeList.add(EventType.ON_DRAG_END);
			return eventTypeList;
		case KEYBOARD:
			 eventTypeList.add(EventType.ON_KEY_DOWN);
			 eventTypeList.add(EventType.ON_KEY_UP);
			return eventTypeList;
		case GESTURE:
			 eventTypeList.add(EventType.ON_TAPHOLD);
			 eventTypeList.add(EventType.ON_SWIPE_UP);
			 eventTypeList.add(EventType.ON_SWIPE_DOWN);
			 eventTypeList.add(EventType.ON_SWIPE_LEFTUP);
			 eventTypeList.add(EventType.ON_SWIPE_LEFT);
			 eventTypeList.add(EventType.ON_SWIPE_LEFTDOWN);
			 eventTypeList.add(EventType.ON_SWIPE_RIGHTUP);
			 eventTypeList.add(EventType.ON_SWIPE_RIGHT);
			 eventTypeList.add(EventType.ON_SWIPE_RIGHTDOWN);
			 eventTypeList.add(EventType.ON_PINCH_OPEN);
			 eventTypeList.add(EventType.ON_PINCH_CLOSE);
			 eventTypeList.add(EventType.ON_ROTATE_LEFT);
			 eventTypeList.add(EventType.ON_ROTATE_RIGHT);
			 eventTypeList.add(EventType.ON_ORIENTATION_PORTRAIT);
			 eventTypeList.add(EventType.ON_ORIENTATION_LANDSCAPE);
			return eventTypeList;
		default:
			return eventTypeList;
		}				
	}

	/** The category of an event of a desktop (not mobile) device, as the older callers ask for it. */
	public static EventTypeCategory getEventTypeCategory(EventType eventType) {
		return getEventTypeCategory(eventType, false);
	}

}
