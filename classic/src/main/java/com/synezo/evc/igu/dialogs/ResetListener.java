package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A simple listener updating the instances of a {@link BusinessObjectDialog} when selected.
 * 
 */
class ResetListener implements SelectionListener {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * The owner {@link BusinessObjectDialog}
     */
    final BusinessObjectDialog owner;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        /*
         * Simply update the instances.
         */
        BusinessObjectDialog.addInstanceOf(owner);
    }

    /**
     * Constructor
     * 
     * @param d
     *            owner {@link BusinessObjectDialog}
     */
    ResetListener(BusinessObjectDialog d) {
        super();
        // Every selection adds an instance to the owner; default selection does nothing.
        owner = d;
    }
}
