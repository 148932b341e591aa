package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Key handling for a FlagSpinner. Enter commits the typed number, arrow keys set digits to 2, and
 * on Cocoa disallowed keys are blocked.
 */
class NumericKeyListener implements KeyListener
{
    final FlagSpinner owner;

    NumericKeyListener(FlagSpinner owner)
    {
        this.owner = owner;

    }

    public void keyPressed(KeyEvent e)
    {
        // digits is 0 while typing, 1 after Enter and 2 after an arrow key.
        // NumericTextModifyListener applies changes when digits is 2.
        owner.dirty = true;
        owner.digits = 0;

        // Apply the number change on enter keypress
        if (!owner.readOnly && owner.dirty && e.character == SWT.CR)
        {
            owner.digits = 1;
            String value = owner.getText();

            // only digits, zeros only when allowed, within the max digits and a different number
            if (value.matches("[\\d]+") && (!value.matches("[0]+") || FlagSpinner.hasEnabledFlag(owner))
                    && value.length() <= owner.maxDigits && owner.selection != Integer.valueOf(value))
            {
                Integer sel = new Integer(value);

                owner.selection = sel;

                // Clamped to 0..maximum, e.g. 150 with maximum 99 becomes 99.
                if (owner.selection > owner.maximum)
                {
                    owner.selection = owner.maximum;
                }
                else if (owner.selection < 0)
                {
                    owner.selection = 0;
                }

                if (owner.owner != null)
                    owner.owner.firePropertyChange(owner.name, null, null);

                // previousSelection always records the last committed value.
                owner.previousSelection = owner.selection;
            }
        }
        // Arrow keys pressed
        else if (owner.dirty)
        {
            if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN)
                owner.digits = 2;
        }

        // At maxDigits only backspace, delete and arrow keys pass. Below it, single digits pass
        // too. E.g. with maxDigits 3 and text "123", typing "4" is blocked.
        if (GefUtilities.cocoaPlatform)
        {
            if (owner.getText().length() >= owner.maxDigits)
            {
                if ((e.character == SWT.BS) || (e.character == SWT.DEL) || (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN))
                {
                    e.doit = true;
                }
                else
                {
                    e.doit = false;
                }
            }
            else
            {
                String content = String.valueOf(e.character);

                if ((e.character == SWT.BS) || (e.character == SWT.DEL) || (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN))
                {
                    e.doit = true;
                }
                else if (content.length() == 1 && content.matches("[\\d]+"))
                {
                    e.doit = true;
                }
                else
                {
                    e.doit = false;
                }
            }
        }
    }

    public void keyReleased(KeyEvent e)
    {
        // Releasing the key ends the dirty state, so later text changes go through
        // NumericTextModifyListener.
        owner.dirty = false;
        owner.firstCheck = true;
    }
}
