package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Closes the popup when a control of another shell gains focus.
 */
class OutsideClickCloser implements Listener {

    /** The caller dialog. */
    final PopupShell owner;
    
    /** Creates the listener for the given popup. */
    OutsideClickCloser(final PopupShell parent) {
        this.owner = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event
     * )
     */
    @Override
    public void handleEvent(final Event event) {
        // Only FocusIn on a control of another shell closes the popup. Focus inside the popup and
        // non-control widgets are ignored.
        if (event.type == SWT.FocusIn && (event.widget instanceof Control)
                && !(
                		((Control) event.widget).getShell().equals(owner)))
            owner.close();
    }
}
