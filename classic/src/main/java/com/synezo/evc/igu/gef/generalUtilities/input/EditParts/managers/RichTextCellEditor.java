/*
 * A styled text cell editor tied to its edit manager that, on focus, replaces the content with the
 * manager's tooltip text, if any.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Composite;

class RichTextCellEditor extends StyledTextCellEditor
{
    final StyledTextCellEditManager owner;

    RichTextCellEditor(StyledTextCellEditManager subject, Composite parent, int style)
    {
        super(parent, style);

        this.owner = subject;
    }

    @Override
    public void setFocus() {
        super.setFocus();

        // A null tooltip leaves the content as it was.
        if (this.owner.tooltip != null)
        {
            this.styledText.setText(this.owner.tooltip);
            // A selection at the character count puts the caret after the last character.
            this.styledText.setSelection(this.styledText.getCharCount());

        }
    }

}
