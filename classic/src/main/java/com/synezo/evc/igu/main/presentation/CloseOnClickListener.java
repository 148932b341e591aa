package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Closes the popup on mouse up.
 */
class CloseOnClickListener implements MouseListener {
    
    /** The caller dialog. */
    final PopupShell owner;
    
    /** Creates the listener for the given popup. */
    CloseOnClickListener(final PopupShell parent) {
        owner = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt
     * .events.MouseEvent)
     */
    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        // Do nothing by default
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events
     * .MouseEvent)
     */
    @Override
    public void mouseDown(final MouseEvent e) {
        // Do nothing by default
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent
     * )
     */
    @Override
    public void mouseUp(final MouseEvent e) {
        // Closes on release of any mouse button. Press and double click do nothing.
        owner.close();
    }
}
