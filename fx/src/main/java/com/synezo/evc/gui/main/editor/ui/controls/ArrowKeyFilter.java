/*
 * Wraps the key-pressed handler that was installed earlier so that only UP and DOWN presses reach
 * it; every other key code takes the default branch and is not forwarded.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Filter class that handles up and down arrow keys to pass to the spinner handler.
 */
class ArrowKeyFilter implements EventHandler<KeyEvent> {

    final SpinnerSliderPane owner;
    private final EventHandler spinnerKeyHandler;

    ArrowKeyFilter(SpinnerSliderPane owner, EventHandler existingKeyHandler) {
        this.owner = owner;
        this.spinnerKeyHandler = existingKeyHandler;
    }

    public void filterKeyEvent(KeyEvent event) {
        switch (event.getCode()) {
            case UP:
            case DOWN:
                // Passes the same event object on, so the wrapped handler sees the original source
                // and key code.
                spinnerKeyHandler.handle(event);
                break;
            default:
                break;
        }
    }

    @Override
    public void handle(KeyEvent event) {
        filterKeyEvent(event);
    }
}
