package com.synezo.utils;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Mouse event tests shared by the JavaFX screens and controls.
 */
public class EventUtils {

	/**
	 * True for the event that opens a context menu on this platform.
	 */
	public static boolean isPopupTrigger(MouseEvent event) {
		return event.isPopupTrigger();
	}

	/**
	 * A click that asks for a context menu: the secondary button, or the popup trigger.
	 */
	public static boolean isContextClick(MouseEvent event) {
		return event.getButton() == MouseButton.SECONDARY || event.isPopupTrigger();
	}

	public static boolean isSecondaryClick(MouseEvent event) {
		return event.getButton() == MouseButton.SECONDARY;
	}

	public static boolean hasModifiers(MouseEvent event) {
		return event.isShiftDown() || event.isControlDown() || event.isAltDown() || event.isMetaDown()
				|| event.isShortcutDown();
	}
}
