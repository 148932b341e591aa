package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class SpinnerKeyReleaseHandler implements EventHandler<KeyEvent> {

    final SpinnerPropertyEditor editor;
    private final EventHandler spinnerKeyReleasedHandler;

    SpinnerKeyReleaseHandler(SpinnerPropertyEditor editor, EventHandler handler) {
        this.editor = editor;
        spinnerKeyReleasedHandler = handler;
    }

    @Override
    public void handle(KeyEvent t) {
        onKeyReleased(t);
    }

    /**
     * Releasing an arrow ends auto-repeat. keyReady lets the next press start a new committed
     * step.
     */
    public void onKeyReleased(KeyEvent keyEvent) {
        switch (keyEvent.getCode()) {
            case UP:
            case DOWN:
                editor.keyReady = true;
                editor.committed = true;
                editor.finishEditing(editor);
                break;
        }

        // Every key release, not only arrows, still reaches the original handler.
        spinnerKeyReleasedHandler.handle(keyEvent);
    }

}
