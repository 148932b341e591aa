/*
 * Handles key presses for a spinner text field, built either for a PropertiesSpinner, wrapping the
 * field's earlier key-pressed handler, or for a SpinnerPropertyEditor with the handler to forward
 * to. For the spinner, Enter starts a new user-edit sequence. Up and Down count only the first
 * press of a held key as a user edit, clear inputSettled until SpinnerKeyReleaseHandler sets it
 * again, and then pass the event on. The editor path does the same with keyReady, committed and
 * lastValue. Enter is not forwarded on either path, and neither are other keys.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class SpinnerKeyPressHandler implements EventHandler<KeyEvent> {

    final PropertiesSpinner owner;
    private final EventHandler delegate;

    final SpinnerPropertyEditor editor;
    private final EventHandler spinnerKeyHandler;

    SpinnerKeyPressHandler(PropertiesSpinner owner, EventHandler delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
        this.editor = null;
        this.spinnerKeyHandler = null;
    }

    SpinnerKeyPressHandler(SpinnerPropertyEditor editor, EventHandler handler) {
        this.owner = null;
        this.delegate = null;
        this.editor = editor;
        spinnerKeyHandler = handler;
    }

    public void handleKeyPressed(KeyEvent event) {
        switch (event.getCode()) {
            case ENTER:
                owner.userEdit = true;
                // Enter is not passed to the wrapped handler, so only the flags set here change.
                owner.editSequence = owner.initCounter(owner);
                break;
            case UP:
            case DOWN: {
                // only the first press of a held arrow key counts as a user edit
                owner.userEdit = owner.inputSettled;
                owner.inputSettled = false;
                owner.editSequence = owner.initCounter(owner);
                delegate.handle(event);
                break;
            }
        }
    }

    public void onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getCode()) {
            case UP:
            case DOWN:
                // committed copies keyReady before keyReady is cleared, so it is true only on the
                // first press after a release.
                editor.committed = editor.keyReady;
                editor.keyReady = false;
                editor.lastValue = editor.initCounter(editor);
                // Only the arrow keys are passed on to the original handler
                spinnerKeyHandler.handle(keyEvent);
                break;
        }
    }

    @Override
    public void handle(KeyEvent event) {
        // Each constructor sets one owner: a PropertiesSpinner or a SpinnerPropertyEditor.
        if (owner != null) {
            handleKeyPressed(event);
        } else {
            onKeyPressed(event);
        }
    }
}
