package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Composite;

/**
 * The styled text cell editor of a text box. Text shared between box editors replaces the content
 * when the editor takes the focus, with the caret at the end.
 */
class TextBoxCellEditor extends StyledTextCellEditor {

    final TextBoxDirectEditManager owner;

    TextBoxCellEditor(TextBoxDirectEditManager owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    @Override
    public void setFocus() {
        super.setFocus();
        if (this.owner.getSharedText() != null) {
            this.styledText.setText(this.owner.getSharedText());
            this.styledText.setSelection(this.styledText.getCharCount());
        }
    }
}
