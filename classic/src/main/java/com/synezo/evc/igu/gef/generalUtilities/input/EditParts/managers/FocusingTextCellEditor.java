/*
 * A single-line text cell editor that, after taking focus, replaces its text with the manager's
 * tooltip string when one is set and puts the caret after the last character.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

class FocusingTextCellEditor extends TextCellEditor {
    final DirectEditManagerBase manager;

    FocusingTextCellEditor(DirectEditManagerBase manager, Composite parent) {
        super(parent);
        this.manager = manager;
    }

    @Override
    public void setFocus() {
        super.setFocus();
        if(manager.tooltip!=null) {
            text.setText(manager.tooltip);
            text.setSelection(text.getCharCount());
        }
    }
}
