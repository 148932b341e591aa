/*
 * Maps each kind of canvas component to the event types that may be attached to it. Each of the
 * six enum constants holds a fixed list built from its constructor arguments. The static
 * getValidEvents picks one constant by testing the component's runtime class and returns a fresh
 * mutable copy of that constant's list. DEFAULT is the broad set. CANVAS and MASTER are trimmed
 * versions of it, while INPUT, DATAGRID and TAB add one to three component-specific events to it.
 */
package com.synezo.evc.model.events.utils;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines the events that can be applied to each type of widget (or any Site object)
 */
public enum WidgetEvents {

    /**
     * Fallback set of 34 events, returned for any component that matches none of the instanceof
     * tests, including a null component.
     */
    DEFAULT(
        EventType.ON_CLICK,
        EventType.ON_MOUSE_DOWN,
        EventType.ON_MOUSE_UP,
        EventType.ON_DOUBLE_CLICK,
        EventType.ON_RIGHT_CLICK,
        EventType.ON_TOGGLE,
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_MOUSE_OVER,
        EventType.ON_MOUSE_ENTER,
        EventType.ON_MOUSE_LEAVE,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_DRAG_START,
        EventType.ON_DRAG,
        EventType.ON_DRAG_END,
        EventType.ON_TAPHOLD,
        EventType.ON_SWIPE_UP,
        EventType.ON_SWIPE_DOWN,
        EventType.ON_SWIPE_LEFTUP,
        EventType.ON_SWIPE_LEFT,
        EventType.ON_SWIPE_LEFTDOWN,
        EventType.ON_SWIPE_RIGHTUP,
        EventType.ON_SWIPE_RIGHT,
        EventType.ON_SWIPE_RIGHTDOWN,
        EventType.ON_PINCH_OPEN,
        EventType.ON_PINCH_CLOSE,
        EventType.ON_ROTATE_LEFT,
        EventType.ON_ROTATE_RIGHT,
        EventType.ON_ORIENTATION_PORTRAIT,
        EventType.ON_ORIENTATION_LANDSCAPE,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    ),
    /**
     * Used for ScreenAction and TemplateAction; it is DEFAULT without double-click, the three
     * hover events (over, enter, leave) and the three drag events, leaving 27 entries.
     */
    CANVAS(
        EventType.ON_CLICK,
        EventType.ON_MOUSE_DOWN,
        EventType.ON_MOUSE_UP,
        EventType.ON_RIGHT_CLICK,
        EventType.ON_TOGGLE,
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_TAPHOLD,
        EventType.ON_SWIPE_UP,
        EventType.ON_SWIPE_DOWN,
        EventType.ON_SWIPE_LEFTUP,
        EventType.ON_SWIPE_LEFT,
        EventType.ON_SWIPE_LEFTDOWN,
        EventType.ON_SWIPE_RIGHTUP,
        EventType.ON_SWIPE_RIGHT,
        EventType.ON_SWIPE_RIGHTDOWN,
        EventType.ON_PINCH_OPEN,
        EventType.ON_PINCH_CLOSE,
        EventType.ON_ROTATE_LEFT,
        EventType.ON_ROTATE_RIGHT,
        EventType.ON_ORIENTATION_PORTRAIT,
        EventType.ON_ORIENTATION_LANDSCAPE,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    ),
    /**
     * Used for AbstractInput components; it is DEFAULT plus ON_CHANGE, ON_FOCUS_IN and
     * ON_FOCUS_OUT, giving 37 entries, with the extra three placed after the mouse-leave event.
     */
    INPUT(
        EventType.ON_CLICK,
        EventType.ON_MOUSE_DOWN,
        EventType.ON_MOUSE_UP,
        EventType.ON_DOUBLE_CLICK,
        EventType.ON_RIGHT_CLICK,
        EventType.ON_TOGGLE,
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_MOUSE_OVER,
        EventType.ON_MOUSE_ENTER,
        EventType.ON_MOUSE_LEAVE,
        EventType.ON_CHANGE,
        EventType.ON_FOCUS_IN,
        EventType.ON_FOCUS_OUT,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_DRAG_START,
        EventType.ON_DRAG,
        EventType.ON_DRAG_END,
        EventType.ON_TAPHOLD,
        EventType.ON_SWIPE_UP,
        EventType.ON_SWIPE_DOWN,
        EventType.ON_SWIPE_LEFTUP,
        EventType.ON_SWIPE_LEFT,
        EventType.ON_SWIPE_LEFTDOWN,
        EventType.ON_SWIPE_RIGHTUP,
        EventType.ON_SWIPE_RIGHT,
        EventType.ON_SWIPE_RIGHTDOWN,
        EventType.ON_PINCH_OPEN,
        EventType.ON_PINCH_CLOSE,
        EventType.ON_ROTATE_LEFT,
        EventType.ON_ROTATE_RIGHT,
        EventType.ON_ORIENTATION_PORTRAIT,
        EventType.ON_ORIENTATION_LANDSCAPE,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    ),
    /**
     * Used for CustomComponent; it keeps only keyboard, page load and unload, resize, scroll and
     * variable-change events, so no pointer or gesture event can be attached.
     */
    MASTER(
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    ),
    /**
     * Used for Row and GridCell; it is DEFAULT plus ON_DATA_CHANGE after the mouse-leave event.
     */
    DATAGRID(
        EventType.ON_CLICK,
        EventType.ON_MOUSE_DOWN,
        EventType.ON_MOUSE_UP,
        EventType.ON_DOUBLE_CLICK,
        EventType.ON_RIGHT_CLICK,
        EventType.ON_TOGGLE,
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_MOUSE_OVER,
        EventType.ON_MOUSE_ENTER,
        EventType.ON_MOUSE_LEAVE,
        EventType.ON_DATA_CHANGE,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_DRAG_START,
        EventType.ON_DRAG,
        EventType.ON_DRAG_END,
        EventType.ON_TAPHOLD,
        EventType.ON_SWIPE_UP,
        EventType.ON_SWIPE_DOWN,
        EventType.ON_SWIPE_LEFTUP,
        EventType.ON_SWIPE_LEFT,
        EventType.ON_SWIPE_LEFTDOWN,
        EventType.ON_SWIPE_RIGHTUP,
        EventType.ON_SWIPE_RIGHT,
        EventType.ON_SWIPE_RIGHTDOWN,
        EventType.ON_PINCH_OPEN,
        EventType.ON_PINCH_CLOSE,
        EventType.ON_ROTATE_LEFT,
        EventType.ON_ROTATE_RIGHT,
        EventType.ON_ORIENTATION_PORTRAIT,
        EventType.ON_ORIENTATION_LANDSCAPE,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    ),
    /**
     * Used for TabPanel; it is DEFAULT plus ON_PANEL_ACTIVE after the mouse-leave event.
     */
    TAB(
        EventType.ON_CLICK,
        EventType.ON_MOUSE_DOWN,
        EventType.ON_MOUSE_UP,
        EventType.ON_DOUBLE_CLICK,
        EventType.ON_RIGHT_CLICK,
        EventType.ON_TOGGLE,
        EventType.ON_KEY_DOWN,
        EventType.ON_KEY_UP,
        EventType.ON_MOUSE_OVER,
        EventType.ON_MOUSE_ENTER,
        EventType.ON_MOUSE_LEAVE,
        EventType.ON_PANEL_ACTIVE,
        EventType.ON_PAGE_LOAD,
        EventType.ON_PAGE_UNLOAD,
        EventType.ON_DRAG_START,
        EventType.ON_DRAG,
        EventType.ON_DRAG_END,
        EventType.ON_TAPHOLD,
        EventType.ON_SWIPE_UP,
        EventType.ON_SWIPE_DOWN,
        EventType.ON_SWIPE_LEFTUP,
        EventType.ON_SWIPE_LEFT,
        EventType.ON_SWIPE_LEFTDOWN,
        EventType.ON_SWIPE_RIGHTUP,
        EventType.ON_SWIPE_RIGHT,
        EventType.ON_SWIPE_RIGHTDOWN,
        EventType.ON_PINCH_OPEN,
        EventType.ON_PINCH_CLOSE,
        EventType.ON_ROTATE_LEFT,
        EventType.ON_ROTATE_RIGHT,
        EventType.ON_ORIENTATION_PORTRAIT,
        EventType.ON_ORIENTATION_LANDSCAPE,
        EventType.ON_WINDOW_RESIZE,
        EventType.ON_SCROLL,
        EventType.ON_VARIABLE_CHANGE
    );

    /**
     * Arrays.asList gives a fixed-size list backed by the constructor's varargs array, so it
     * cannot grow or shrink; getValidEvents copies it before handing it out, and callers can edit
     * the copy without touching the shared constant.
     */
    private List<EventType> eventTypes;

    /**
     * Constructor
     */
    WidgetEvents(EventType... events) { eventTypes = Arrays.asList(events); }

    /**
     * Returns the events that can be assigned to the specified component
     */
    public static List<EventType> getValidEvents(CanvasComponentModel component) {
        // The tests run top to bottom and the first match wins, so reordering the branches changes
        // the result for any class that passes more than one test.
        if (component instanceof ScreenAction || component instanceof TemplateAction) {
            return new ArrayList<EventType>(CANVAS.eventTypes);
        } else if (component instanceof CustomComponent) {
            return new ArrayList<EventType>(MASTER.eventTypes);
        } else if (component instanceof TabPanel) {
            return new ArrayList<EventType>(TAB.eventTypes);
        } else if (component instanceof Row || component instanceof GridCell) {
            return new ArrayList<EventType>(DATAGRID.eventTypes);
        } else if (component instanceof AbstractInput) {
            return new ArrayList<EventType>(INPUT.eventTypes);
        } else {
            // instanceof is false for null, so a null component lands here and receives the
            // DEFAULT list rather than an exception.
            return new ArrayList<EventType>(DEFAULT.eventTypes);
        }
    }
}
