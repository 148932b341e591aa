/*
 * Turns a default selection, such as Enter, in the plain text control into a call to
 * ComboKeyManager.applyAndDeactivate with that event.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PlainTextSelectionListener extends SelectionAdapter {
    final ComboKeyManager editor;

    PlainTextSelectionListener(ComboKeyManager editor) {
        this.editor = editor;
    }

    public void widgetDefaultSelected(SelectionEvent evt) {
        this.editor.applyAndDeactivate(evt);
    }
}
