/*
 * Typed base dialog whose pane class is the type argument T bound by the subclass.
 * createDialogPane resolves T through a Guava TypeToken on the runtime class and builds the pane
 * with ComponentFactory. getTypedDialogPane casts the pane back to T, and key events reach the
 * default handling only when the pane has a close button.
 */
package com.synezo.login.dialogs.licenses;

import com.google.common.reflect.TypeToken;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pdialog.PDialogPane;

import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyEvent;

/**
 * Base dialog for the license dialog panes.
 */
public class LicenseDialog<T extends PDialogPane> extends TypedFocusDialog {

    @SuppressWarnings("unchecked")
    @Override
    public T getTypedDialogPane() {
        return (T) super.getDialogPane();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleKeyEvent(KeyEvent keyEvent) {
        T dialog = (T) getDialogPane();
        if (dialog.hasCloseButton()) {
            super.handleKeyEvent(keyEvent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected DialogPane createDialogPane() {
        return (DialogPane) ComponentFactory.create((Class<T>) new TypeToken<T>(getClass()) { }.getRawType());
    }

}
