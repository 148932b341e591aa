package com.synezo.evc.igu.main.presentation;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Swaps the image of the popup's icon label and shows a hand cursor while the
 * mouse is over it.
 */
class HoverCursorListener implements MouseTrackListener {
    
    /** The caller dialog. */
    final PopupShell owner;
    
    /**
     * Instantiates a hover cursor listener.
     * 
     * @param popupShell
     *            the popup shell
     */
    HoverCursorListener(final PopupShell popupShell) {
        this.owner = popupShell;
    }

    @Override
    public void mouseHover(final MouseEvent e) {
        // Do nothing by default
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        // Leaving restores the normal image, and a null cursor returns the label to the default
        // cursor.
        PopupShell.getCloseLabel(owner).setImage(PopupShell.getCloseIcon());
        PopupShell.getCloseLabel(owner).setCursor(null);
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
        PopupShell.getCloseLabel(owner).setImage(PopupShell.getCloseOverIcon());
        // The hand cursor stays until mouseExit resets it.
        PopupShell.getCloseLabel(owner).setCursor(Cursors.HAND);
    }
}
