package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

/**
 * Listens when the mouse leaves and, if the cursor is outside the toolbar shell, notifies it of a mouse exit.
 * 
 */
class CancelHoverListener implements MouseTrackListener {
    /**
     * The instance of the handler that owns this action.
     */
    final FullScreenAction owner;

    /**
     * Creates this action.
     * 
     * @param owner
     *            the instance of the handler that owns this action.
     */
    CancelHoverListener(final FullScreenAction owner) {
        this.owner = owner;
    }

    /**
     * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseHover(MouseEvent arg0) {
    }

    /**
     * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseExit(MouseEvent arg0) {
        // A shell's bounds and the cursor location are both in display coordinates, so they can be
        // compared directly. The exit is passed on only when the cursor is really outside the
        // toolbar shell.
        if (!owner.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation())) {
            // Passing null makes SWT create a fresh Event for the listeners.
            owner.toolbarShell.notifyListeners(SWT.MouseExit, null);
        }
    }

    /**
     * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseEnter(MouseEvent arg0) {
    }
}
