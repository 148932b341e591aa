package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Wraps the editor's previous key-released handler.
 */
class SpinnerKeyReleaseHandler implements EventHandler<KeyEvent> {

    final PropertiesSpinner owner;
    private final EventHandler delegate;

    SpinnerKeyReleaseHandler(PropertiesSpinner owner, EventHandler delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
    }

    public void handleKeyReleased(KeyEvent event) {
        switch (event.getCode()) {
            case UP:
            case DOWN: {
                // Releasing an arrow key lets the next press count as a user edit again.
                owner.inputSettled = true;
                owner.userEdit = true;
                owner.refresh(owner);
                break;
            }
        }
        // Every key, arrow or not, reaches the previous handler.
        delegate.handle(event);
    }

    @Override
    public void handle(KeyEvent event) {
        handleKeyReleased(event);
    }

}
