package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Wraps the editor's previous key-pressed handler.
 */
class SpinnerKeyPressHandler implements EventHandler<KeyEvent> {

    final PropertiesSpinner owner;
    private final EventHandler delegate;

    SpinnerKeyPressHandler(PropertiesSpinner owner, EventHandler delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
    }

    public void handleKeyPressed(KeyEvent event) {
        switch (event.getCode()) {
            // Enter starts a new sequence and is not passed on, like every key other than UP and
            // DOWN.
            case ENTER:
                owner.userEdit = true;
                owner.editSequence = owner.initCounter(owner);
                break;
            case UP:
            case DOWN: {
                // only the first press of a held arrow key counts as a user edit
                owner.userEdit = owner.inputSettled;
                owner.inputSettled = false;
                // Every press, auto-repeats included, starts a new sequence.
                owner.editSequence = owner.initCounter(owner);
                delegate.handle(event);
                break;
            }
        }
    }

    @Override
    public void handle(KeyEvent event) {
        handleKeyPressed(event);
    }
}
