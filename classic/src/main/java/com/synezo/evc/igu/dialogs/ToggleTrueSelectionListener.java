package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that sets the 'checked' property of all the elements on the
 * owner's tree to true.
 */
class ToggleTrueSelectionListener implements SelectionListener {
    final OptionsPanel owner;

    /**
     * Constructs a new instance of this class
     * @param parent 
     */
    ToggleTrueSelectionListener(OptionsPanel parent) {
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
        // Every item in the panel's tree is checked, whatever the event carries.
        OptionsPanel.setAllChecked(owner, true);
    }
}
