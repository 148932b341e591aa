/*
 * Turns a FlagSpinner's edited text into a new selection while its notifying flag is set. Text of
 * digits only, no longer than maxDigits, is accepted, and all-zero text also needs hasEnabledFlag.
 * The value is then clamped to 0..maximum, announced as a property change named after the spinner,
 * and saved as previousSelection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NumericTextModifyListener implements ModifyListener
{
    final FlagSpinner owner;

    NumericTextModifyListener(FlagSpinner owner)
    {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e)
    {
        // check to prevent notifications
        if (!owner.notifying)
            return;

        String value = owner.getText();

        // Clearing the field is read as 0, so it is ignored when the selection is already 0.
        if (value.equals(""))
            value = "0";

        if (value.equals(Integer.toString(owner.selection)))
            return;

        // Validation and commit only happen when the spinner is read-only, has digits of 2, or is
        // not dirty; otherwise the edit is left alone.
        if (owner.readOnly || owner.digits == 2 || !owner.dirty)
        {
            // check that is all numbers
            if (!value.matches("[\\d]+"))
            {
                return;
            }

            // zeros only when allowed
            if (value.matches("[0]+"))
            {
                if (!FlagSpinner.hasEnabledFlag(owner))
                    return;
            }

            // check for max digits.
            if (value.length() > owner.maxDigits)
            {
                return;
            }

            // Check that is a different number.
            if (owner.selection != Integer.valueOf(value))
            {
                Integer sel = new Integer(value);

                owner.selection = sel;

                if (owner.selection > owner.maximum)
                    owner.selection = owner.maximum;
                else if (owner.selection < 0)
                    owner.selection = 0;

                if (owner.owner != null)
                    owner.owner.firePropertyChange(owner.name, null, null);

                owner.previousSelection = owner.selection;
            }
        }
    }
}
