/*
 * Release counterpart of SpinnerKeyPressHandler. When Up or Down is released, it marks the input
 * as settled, flags a user edit and calls refresh on its owner, and then passes every released key
 * to the wrapped handler. Setting inputSettled or keyReady here lets the next arrow press count as
 * a new user edit.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class SpinnerKeyReleaseHandler implements EventHandler<KeyEvent> {

    final PropertiesSpinner owner;
    private final EventHandler delegate;

    final SpinnerPropertyEditor editor;
    private final EventHandler spinnerKeyReleasedHandler;

    SpinnerKeyReleaseHandler(PropertiesSpinner owner, EventHandler delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
        this.editor = null;
        this.spinnerKeyReleasedHandler = null;
    }

    SpinnerKeyReleaseHandler(SpinnerPropertyEditor editor, EventHandler handler) {
        this.owner = null;
        this.delegate = null;
        this.editor = editor;
        spinnerKeyReleasedHandler = handler;
    }

    public void handleKeyReleased(KeyEvent event) {
        switch (event.getCode()) {
            case UP:
            case DOWN: {
                owner.inputSettled = true;
                owner.userEdit = true;
                // refresh runs after userEdit is set, so the change it causes is tagged as a user
                // edit; onRemove then clears the flag.
                owner.refresh(owner);
                break;
            }
        }
        // Unlike the press handler, this forwards every key, not only the arrow keys.
        delegate.handle(event);
    }

    public void onKeyReleased(KeyEvent keyEvent) {
        switch (keyEvent.getCode()) {
            case UP:
            case DOWN:
                editor.keyReady = true;
                // committed is forced true here, whatever it was during the held key's repeats.
                editor.committed = true;
                editor.refresh(editor);
                break;
        }

        spinnerKeyReleasedHandler.handle(keyEvent);
    }

    @Override
    public void handle(KeyEvent event) {
        // Each constructor sets one owner: a PropertiesSpinner or a SpinnerPropertyEditor.
        if (owner != null) {
            handleKeyReleased(event);
        } else {
            onKeyReleased(event);
        }
    }

}
