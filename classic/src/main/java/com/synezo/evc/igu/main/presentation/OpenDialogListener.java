package com.synezo.evc.igu.main.presentation;

import com.synezo.usernote.ModifyProfileAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Runs the modify profile action on mouse down.
 */
class OpenDialogListener implements MouseListener {

    /** The caller dialog. */
    final PopupShell owner;
    
    /** Creates the listener for the given popup. */
    OpenDialogListener(final PopupShell parent) {
        this.owner = parent;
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
        // A new action is created on each press with the popup's profile. The popup itself is not
        // closed here.
        new ModifyProfileAction(PopupShell.getProfile(owner)).run();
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
        // Do nothing by default
    }
}
