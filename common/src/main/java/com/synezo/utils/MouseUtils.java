package com.synezo.utils;

import com.sun.javafx.util.Utils;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Utilities for detecting mouse events.
 */
public class MouseUtils {

    /**
     * Determines whether the supplied event should trigger a contextual menu or not.
     *
     * @return true if the supplied mouse event corresponds to a contextual menu
     *         invocation for the current platform, false otherwise.
     */
    public static boolean isContextMenuTrigger(final MouseEvent event) {
        // The secondary button counts on every platform. On macOS a primary click with Control
        // held also counts, matching that platform's convention.
        return event.getButton() == MouseButton.SECONDARY
                || (Utils.isMac() && event.getButton() == MouseButton.PRIMARY &&
                event.isControlDown());
    }

    /**
     * True when the platform's shortcut modifier is held: Command on macOS, Control elsewhere.
     */
    public static boolean isModifierPressed(final MouseEvent event) {
        return event.isShortcutDown();
    }

    /**
     * True for a mouse event that JavaFX made from a touch.
     */
    public static boolean isFromTouch(final MouseEvent event) {
        return event.isSynthesized();
    }
}
