/*
 * Opens OptionsPanel's directory chooser for the text field supplied at construction when its
 * button is selected, so each instance is tied to one field.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class TextActionAdapter
	extends SelectionAdapter {

    final OptionsPanel owner;

    private final Text text;

    TextActionAdapter(OptionsPanel owner, Text text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        OptionsPanel.chooseDirectory(owner, text);
    }
}
