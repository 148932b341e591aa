/*
 * Clears the output text field and resets the owning OptionsPanel's destination to the empty
 * string, keeping the field and the stored value in step.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class OutputEraseListener extends SelectionAdapter
{
    OutputEraseListener(OptionsPanel owner, Text text)
    {
        this.owner=owner;
        this.text=text;
    }

    public void widgetSelected(SelectionEvent e)
    {
        text.setText("");

        OptionsPanel.setDestination(owner, "");
    }

    private final OptionsPanel owner;
    private final Text text;
}
