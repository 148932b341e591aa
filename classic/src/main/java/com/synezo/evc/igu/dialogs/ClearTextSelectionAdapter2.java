/*
 * When selected, empties the given text field and sets the owning list panel's selected file to an
 * empty string, so the field and the panel agree.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class ClearTextSelectionAdapter2 extends SelectionAdapter {

    ClearTextSelectionAdapter2(ListPanel listPanel, Text text) {
        super();
        
        this.owner = listPanel;
        this.textField = text;
    }

    final ListPanel owner;

    private final Text textField;
    
    public void widgetSelected(SelectionEvent e) {
        textField.setText(""); //$NON-NLS-1$
        // Without this reset, the panel would keep the old file even though the field shows none.
        ListPanel.setSelectedFile(owner, ""); //$NON-NLS-1$
    }
}
