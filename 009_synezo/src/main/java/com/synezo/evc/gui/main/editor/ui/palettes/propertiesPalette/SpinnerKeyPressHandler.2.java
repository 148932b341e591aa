package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class SpinnerKeyPressHandler implements EventHandler<KeyEvent> {

    final SpinnerPropertyEditor editor;
    private final EventHandler spinnerKeyHandler;

    SpinnerKeyPressHandler(SpinnerPropertyEditor editor, EventHandler handler) {
        this.editor = editor;
        spinnerKeyHandler = handler;
    }

    @Override
    public void handle(KeyEvent t) {
        onKeyPressed(t);
    }

    public void onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getCode()) {
            case UP:
            case DOWN:
                // Only the first press of a held arrow is committed. Auto-repeat presses see
                // keyReady false until the key is released.
                editor.committed = editor.keyReady;
                editor.keyReady = false;
                // Read before the original handler steps the value, so it holds the value from
                // before this step.
                editor.lastValue = editor.readValue(editor);
                // Only the arrow keys are passed on to the original handler
                spinnerKeyHandler.handle(keyEvent);
                break;
        }
    }

}
