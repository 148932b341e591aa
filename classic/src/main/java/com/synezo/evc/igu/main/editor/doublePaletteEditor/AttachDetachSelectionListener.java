/*
 * Toggles the controller's view between attached and detached on each selection of the widget. It
 * asks the controller for its current state before choosing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This Listener be used to attach or detach the Uis view.
 */
class AttachDetachSelectionListener extends SelectionAdapter {

    final TopUiComposite controller;

    AttachDetachSelectionListener(TopUiComposite obj) {
        this.controller = obj;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // The state is read again on every click, so repeated clicks alternate between detach and
        // attach.
        if (!controller.isDetached()) {
            controller.detach();
        } else {
            controller.attach();
        }
    }

}
