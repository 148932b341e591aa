package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that sets the 'checked' property of all the elements on the
 * owner's tree to false.
 */
class ToggleFalseSelectionListener implements SelectionListener {
    final CheckTreeDialog owner;

    /**
     * Constructs a new instance of this class
     * @param parent 
     */
    ToggleFalseSelectionListener(CheckTreeDialog parent) {
        owner = parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // Not needed here
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {        
        // Every item in the dialog's tree is unchecked, whatever the event carries.
        CheckTreeDialog.setAllChecked(owner, false);
    }
}
