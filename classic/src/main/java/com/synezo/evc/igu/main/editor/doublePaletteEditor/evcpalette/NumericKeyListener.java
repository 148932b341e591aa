/*
 * Drives a FilterTextField's editing flags from key events: keyPressed sets userChanging and
 * resets unusedCounter, and keyReleased clears userChanging and sets firstChange. A valid Enter
 * commit clamps the number, stores it in both selectedValue and savedValue, and fires a property
 * change named after the field's label on its inputOwner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Key handling for a FilterTextField. Enter commits the typed number, arrow keys set digits to 2, and
 * on Cocoa disallowed keys are blocked.
 */
class NumericKeyListener implements KeyListener
{
    final FilterTextField owner;

    NumericKeyListener(FilterTextField owner)
    {
        this.owner = owner;

    }

    public void keyPressed(KeyEvent e)
    {
        // Set first, so the Enter check and the arrow branch below both see a change in progress;
        // it is reset to false on key release.
        owner.userChanging = true;
        owner.unusedCounter = 0;

        // Apply the number change on enter keypress
        if (!owner.suppressed && owner.userChanging && e.character == SWT.CR)
        {
            owner.unusedCounter = 1;
            String value = owner.getText();

            // only digits, zeros only when allowed, within the max digits and a different number
            if (value.matches("[\\d]+") && (!value.matches("[0]+") || FilterTextField.isEditable(owner))
                    && value.length() <= owner.digitCount && owner.selectedValue != Integer.valueOf(value))
            {
                Integer sel = new Integer(value);

                owner.selectedValue = sel;

                // Clamped to 0..maximum: with maximum 50, typing "75" commits 50.
                if (owner.selectedValue > owner.maximum)
                {
                    owner.selectedValue = owner.maximum;
                }
                else if (owner.selectedValue < 0)
                {
                    owner.selectedValue = 0;
                }

                // Null old and new values make the change event fire every time.
                if (owner.inputOwner != null)
                    owner.inputOwner.firePropertyChange(owner.label, null, null);

                owner.savedValue = owner.selectedValue;
            }
        }
        // Arrow keys pressed
        else if (owner.userChanging)
        {
            if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN)
                owner.unusedCounter = 2;
        }

        if (GefUtilities.cocoaPlatform)
        {
            // Once the text holds digitCount characters, only backspace, delete and arrow keys go
            // through; below that, single digits are allowed too, so with digitCount 2 and text
            // "12" a typed '3' is blocked.
            if (owner.getText().length() >= owner.digitCount)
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
        owner.userChanging = false;
        owner.firstChange = true;
    }
}
