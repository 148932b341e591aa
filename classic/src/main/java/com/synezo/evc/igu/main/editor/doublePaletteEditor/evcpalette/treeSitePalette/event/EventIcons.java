/*
 * Maps event types and event type categories to SWT icon images for the events palette. Every icon
 * is loaded once into a static final field when the class is initialized, so the first call to any
 * method loads them all, and each method then only picks among these shared instances.
 * getEventIcon picks an icon per event type. getCategoryEventIcon asks EventTypeCategory for the
 * category and picks a white category icon, falling back to a per-type white icon. getCategoryIcon
 * picks a black icon straight from a category. The isSelected flag changes the result only for a
 * few mouse and drag cases.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Helper class to retrieve directly {@link Image} icons based on given
 * {@link EventType}.
 */
public class EventIcons {

	/**
	 * Base folder for every icon below, built with the platform separator. For example, on a
	 * system using "/" the tap icon resolves to
	 * "presources/dialogs/events/triggers/mouse/tap.png". Icons without a subfolder sit directly
	 * in this folder.
	 */
	protected static final String resourcePath = "presources" + File.separator
			+ "dialogs" + File.separator + "events" + File.separator
			+ "triggers" + File.separator;

	/**
	 * Shared selected-state icon: getEventIcon returns it for selected click, mouse down, mouse up
	 * and double click, and getCategoryIcon returns it for a selected MOUSE category.
	 */
	private static final Image tapIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "tap.png"));
	private static final Image clickIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "click.png"));
	/**
	 * Loads the same click.png file as clickIcon, so right click and plain click show the same
	 * picture.
	 */
	private static final Image rightClickIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "click.png"));
	private static final Image keyUpIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "keyboard" + File.separator
					+ "key_up.png"));
	private static final Image keyDownIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "keyboard" + File.separator
					+ "key_down.png"));
	private static final Image doubleClickIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "doubleclick.png"));
	/**
	 * Mouse up and mouse down also load click.png, so unselected they look the same as a click.
	 */
	private static final Image mouseUpIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "click.png"));
	private static final Image mouseDownIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "click.png"));
	private static final Image mouseOverIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "onmouseover.png"));
	private static final Image mouseEnterIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "onmouseenter.png"));
	private static final Image mouseLeaveIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "onmouseleave.png"));
	private static final Image toggleIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "toggle.png"));
	/**
	 * Black variants such as this one are returned by getEventIcon, while their white counterparts
	 * further down are returned by getCategoryEventIcon.
	 */
	private static final Image changeIconBlack = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "change_icon_black.png"));
	/**
	 * Only getEventIcon uses this white icon, for ON_VARIABLE_CHANGE, and no black variant is
	 * loaded for that type.
	 */
	private static final Image variableChangeIconWhite = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "variable_change_icon_white.png"));
	private static final Image panelActiveTriggerIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath
					+ "onpanelactive_icon_trigger.png"));
	private static final Image dataChangeTriggerIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath
					+ "ondatachange_icon_trigger.png"));
	private static final Image focusInIconBlack = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "focus_in_icon_black.png"));
	private static final Image focusOutIconBlack = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "focus_out_icon_black.png"));
	private static final Image loadTriggerIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onload_icon_trigger_black.png"));
	private static final Image unloadTriggerIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onunload_icon_trigger_black.png"));
	/**
	 * Drag start and drag both load drag.png, and only drag end has its own dragstop.png.
	 */
	private static final Image dragStartIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "drag.png"));
	private static final Image dragIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "drag.png"));
	private static final Image dragStopIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "mouse" + File.separator
					+ "dragstop.png"));
	private static final Image swipeUpIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_up.png"));
	private static final Image swipeDownIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_down.png"));
	private static final Image swipeLeftUpIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_left_up.png"));
	private static final Image swipeLeftIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_left.png"));
	private static final Image swipeLeftDownIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_left_down.png"));
	private static final Image swipeRightUpIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_right_up.png"));
	/**
	 * Besides ON_SWIPE_RIGHT, getEventIcon also returns this icon for ON_DRAG_START and ON_DRAG
	 * when isSelected is true.
	 */
	private static final Image swipeRightIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "swipe_right.png"));
	private static final Image swipeRightDownIcon = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath + "gesture"
					+ File.separator + "swipe_right_down.png"));
	private static final Image pinchOpenIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "pinch_open.png"));
	private static final Image pinchCloseIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "pinch_close.png"));
	private static final Image rotateLeftIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "rotate_left.png"));
	private static final Image rotateRightIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "rotate_right.png"));
	private static final Image tapHoldIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "tap_hold.png"));
	private static final Image toPortraitIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "toportrait.png"));
	private static final Image toLandscapeIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "gesture" + File.separator
					+ "tolandscape.png"));
	private static final Image windowResizeIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onwindowsresize_icon_trigger_black.png"));

	private static final Image windowScrollIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onwindowscroll_icon_trigger_black.png"));

	/**
	 * The mouse, gesture and keyboard black trigger icons are used only by getCategoryIcon.
	 */
	private static final Image mouseTriggerIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "mouse_icon_trigger_black.png"));

	private static final Image gestureTriggerIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "gesture_icon_trigger_black.png"));

	private static final Image keyboardTriggerIconBlack = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "keyboard_icon_trigger_black.png"));

	/**
	 * getCategoryEventIcon returns this icon instead of mouseTriggerIconWhite when a MOUSE
	 * category event is selected.
	 */
	private static final Image tapTriggerIconWhite = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "tap_icon_trigger_white.png"));
	private static final Image mouseTriggerIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "mouse_icon_trigger_white.png"));
	private static final Image keyboardTriggerIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "keyboard_icon_trigger_white.png"));
	private static final Image gestureTriggerIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "gesture_icon_trigger_white.png"));
	private static final Image pageLoadTriggerIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onload_icon_trigger_white.png"));
	private static final Image pageUnloadTriggerIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onunload_icon_trigger_white.png"));
	/**
	 * This icon and keyPressedSmallIconAlt both load the same GIF. getCategoryEventIcon returns
	 * them for portrait and landscape orientation events.
	 */
	private static final Image keyPressedSmallIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "keyPressedEventSmall.gif"));
	private static final Image keyPressedSmallIconAlt = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "keyPressedEventSmall.gif"));
	private static final Image windowResizeIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onwindowsresize_icon_trigger_white.png"));
	private static final Image changeIconWhite = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "change_icon_white.png"));
	private static final Image focusInIconWhite = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "focus_in_icon_white.png"));
	private static final Image focusOutIconWhite = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(resourcePath + "focus_out_icon_white.png"));
	private static final Image windowScrollIconWhite = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(resourcePath
					+ "onwindowscroll_icon_trigger_white.png"));

	/**
	 * Returns a SWT {@code Image} icon based on the given event type.
	 * 
	 * @param eventType
	 *            Event type
	 * @param isSelected
	 *            Flag to determine the color
	 * @return icon associated to the given event type
	 */
	public static Image getEventIcon(final EventType eventType,
			final boolean isSelected) {
		// Switching on a null eventType throws NullPointerException, so callers must pass a
		// non-null type. Types with no case here reach the default branch.
		switch (eventType) {
		case ON_CLICK:
			// Only the four click-like mouse types depend on isSelected. For example,
			// ON_MOUSE_DOWN gives tapIcon when selected and mouseDownIcon otherwise.
			if (isSelected) {
				return tapIcon;
			} else {
				return clickIcon;
			}
		case ON_MOUSE_DOWN:
			if (isSelected) {
				return tapIcon;
			} else {
				return mouseDownIcon;
			}
		case ON_MOUSE_UP:
			if (isSelected) {
				return tapIcon;
			} else {
				return mouseUpIcon;
			}
		case ON_DOUBLE_CLICK:
			if (isSelected) {
				return tapIcon;
			} else {
				return doubleClickIcon;
			}
		// From here on isSelected is ignored, except for the two drag cases below.
		case ON_RIGHT_CLICK:
			return rightClickIcon;
		case ON_TOGGLE:
			return toggleIcon;
		case ON_KEY_DOWN:
			return keyDownIcon;
		case ON_KEY_UP:
			return keyUpIcon;
		case ON_MOUSE_OVER:
			return mouseOverIcon;
		case ON_MOUSE_ENTER:
			return mouseEnterIcon;
		case ON_MOUSE_LEAVE:
			return mouseLeaveIcon;
		case ON_CHANGE:
			return changeIconBlack;
		case ON_DATA_CHANGE:
			return dataChangeTriggerIcon;
		case ON_PANEL_ACTIVE:
			return panelActiveTriggerIcon;
		case ON_FOCUS_IN:
			return focusInIconBlack;
		case ON_FOCUS_OUT:
			return focusOutIconBlack;
		case ON_PAGE_LOAD:
			return loadTriggerIconBlack;
		case ON_PAGE_UNLOAD:
			return unloadTriggerIconBlack;
		// Selected drag start and drag both return swipeRightIcon. ON_DRAG_END has no selected
		// variant.
		case ON_DRAG_START:
			if (isSelected) {
				return swipeRightIcon;
			}
			return dragStartIcon;
		case ON_DRAG:
			if (isSelected) {
				return swipeRightIcon;
			}
			return dragIcon;
		case ON_DRAG_END:
			return dragStopIcon;
		case ON_TAPHOLD:
			return tapHoldIcon;
		case ON_SWIPE_UP:
			return swipeUpIcon;
		case ON_SWIPE_DOWN:
			return swipeDownIcon;
		case ON_SWIPE_LEFTUP:
			return swipeLeftUpIcon;
		case ON_SWIPE_LEFT:
			return swipeLeftIcon;
		case ON_SWIPE_LEFTDOWN:
			return swipeLeftDownIcon;
		case ON_SWIPE_RIGHTUP:
			return swipeRightUpIcon;
		case ON_SWIPE_RIGHT:
			return swipeRightIcon;
		case ON_SWIPE_RIGHTDOWN:
			return swipeRightDownIcon;
		case ON_PINCH_OPEN:
			return pinchOpenIcon;
		case ON_PINCH_CLOSE:
			return pinchCloseIcon;
		case ON_ROTATE_LEFT:
			return rotateLeftIcon;
		case ON_ROTATE_RIGHT:
			return rotateRightIcon;
		case ON_ORIENTATION_PORTRAIT:
			return toPortraitIcon;
		case ON_ORIENTATION_LANDSCAPE:
			return toLandscapeIcon;
		case ON_WINDOW_RESIZE:
			return windowResizeIconBlack;
		case ON_SCROLL:
			return windowScrollIconBlack;
		case ON_VARIABLE_CHANGE:
			return variableChangeIconWhite;

		// Any event type not listed above, including constants added to EventType later, falls
		// back to the unselected click icon.
		default:
			return clickIcon;
		}
	}

	/**
	 * Returns a SWT {@code Image} icon based on the event category of the given
	 * events type.
	 * 
	 * @param type
	 *            Event type
	 * @param isSelected
	 *            Flag to determine the color
	 * @return icon associated to the given event type
	 */
	public static Image getCategoryEventIcon(final EventType type,
			final boolean isSelected) {
		// isSelected is passed through to the category lookup as well, so the category chosen, and
		// with it the icon, may depend on the flag.
		final EventTypeCategory category = EventTypeCategory
				.getEventTypeCategory(type, isSelected);

		// A null category from the lookup would make this switch throw NullPointerException.
		switch (category) {
		case MOUSE:
			// Example: a type in the MOUSE category gives tapTriggerIconWhite when selected and
			// mouseTriggerIconWhite when not. KEYBOARD and GESTURE ignore the flag.
			if (isSelected) {
				return tapTriggerIconWhite;
			} else {
				return mouseTriggerIconWhite;
			}
		case KEYBOARD:
			return keyboardTriggerIconWhite;
		case GESTURE:
			return gestureTriggerIconWhite;
		// Categories other than MOUSE, KEYBOARD and GESTURE are resolved per event type, using the
		// white variants of the icons getEventIcon uses.
		default:
			switch (type) {
			case ON_CHANGE:
				return changeIconWhite;
			case ON_FOCUS_IN:
				return focusInIconWhite;
			case ON_FOCUS_OUT:
				return focusOutIconWhite;
			case ON_PAGE_LOAD:
				return pageLoadTriggerIconWhite;
			case ON_PAGE_UNLOAD:
				return pageUnloadTriggerIconWhite;
			case ON_ORIENTATION_PORTRAIT:
				return keyPressedSmallIcon;
			case ON_ORIENTATION_LANDSCAPE:
				return keyPressedSmallIconAlt;
			case ON_WINDOW_RESIZE:
				return windowResizeIconWhite;
			case ON_SCROLL:
				return windowScrollIconWhite;
			// Types with no dedicated white icon, such as ON_DATA_CHANGE or ON_PANEL_ACTIVE in
			// this branch, get the unselected mouse trigger icon.
			default:
				return mouseTriggerIconWhite;
			}
		}
	}

	/**
	 * Returns a SWT {@code Image} icon based on the given event type category.
	 * 
	 * @param eventTypeCategory
	 *            Event type category
	 * @param isSelected
	 *            Flag to determine the color
	 * @return icon associated to the given event type category
	 */
	public static Image getCategoryIcon(
			final EventTypeCategory eventTypeCategory, final boolean isSelected) {
		// Unlike getCategoryEventIcon, this method returns black icons and takes the category
		// directly, with no lookup from an event type.
		switch (eventTypeCategory) {
		case MOUSE:
			if (isSelected) {
				return tapIcon;
			} else {
				return mouseTriggerIconBlack;
			}
		case KEYBOARD:
			return keyboardTriggerIconBlack;
		case GESTURE:
			return gestureTriggerIconBlack;
		// Any category other than the three above returns null, so callers must handle a missing
		// icon.
		default:
			return null;
		}
	}
}
