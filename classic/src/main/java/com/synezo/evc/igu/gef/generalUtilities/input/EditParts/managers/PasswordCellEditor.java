package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * The text cell editor of a password field. When the edit was started by typing, the typed text
 * replaces the content once the editor takes the focus, with the caret at the end.
 */
class PasswordCellEditor extends TextCellEditor {
    final PasswordCellEditManager owner;

    PasswordCellEditor(PasswordCellEditManager owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    @Override
    public void setFocus() {
        super.setFocus();
        if (owner.tooltip != null) {
            text.setText(owner.tooltip);
            text.setSelection(text.getCharCount());
        }
    }
}
