/*
 * A ComboKeyManager text editor tied to a TextCellEditManager; on focus it fills its text control
 * with the owner's tooltip, if one is set, and moves the caret to the end.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Composite;

class PlainTextCellEditor extends ComboKeyManager {

    final TextCellEditManager owner;

    PlainTextCellEditor(TextCellEditManager subject, Composite parent, int style) {
        super(parent, style);

        this.owner = subject;
    }

    @Override
    public void setFocus() {
        super.setFocus();

        if (this.owner.tooltip != null) {
            this.textControl.setText(this.owner.tooltip);

            this.textControl.setSelection(this.textControl.getCharCount());
        }
    }
}
