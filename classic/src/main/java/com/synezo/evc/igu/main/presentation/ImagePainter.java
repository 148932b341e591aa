package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the profile image of a {@link PopupShell} scaled to 150x150.
 */
class ImagePainter implements PaintListener {

    /** The caller dialog. */
    final PopupShell owner;
    
    
    /** Creates the painter for the given popup. */
    ImagePainter(final PopupShell parent) {
        this.owner = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events
     * .PaintEvent)
     */
    @Override
    public void paintControl(final PaintEvent pe) {
        pe.gc.setInterpolation(SWT.HIGH);
        // The whole image is drawn into 150x150 at the origin, so the aspect ratio is not kept. It
        // is fetched three times per paint.
        pe.gc.drawImage(
        		PopupShell.getCurrentImage(owner), 0, 0,
        		PopupShell.getCurrentImage(owner).getBounds().width,
            PopupShell.getCurrentImage(owner).getBounds().height,
            0, 0, 150, 150);
    }
}
