/*
 * Forwards a default selection, such as Enter, in the styled text to
 * StyledTextCellEditor.applyAndDeactivate, which fires the apply-value event and then deactivates
 * the editor.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StyledTextSelectionListener extends SelectionAdapter {
    final StyledTextCellEditor editor;

    StyledTextSelectionListener(StyledTextCellEditor editor) {
        this.editor = editor;
    }

    public void widgetDefaultSelected(SelectionEvent evt) {
        this.editor.applyAndDeactivate(evt);
    }
}
