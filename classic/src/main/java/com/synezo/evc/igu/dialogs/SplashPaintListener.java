/*
 * Paints the splash area on each paint event: first the owner's top image at the origin, then the
 * localized starting message in white bold Arial 20 on top of it.
 */
package com.synezo.evc.igu.dialogs;

import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the splash screen of the welcome window
 * <code>BaseDialog</code>.
 * 
 */
class SplashPaintListener implements PaintListener {

    final private BaseDialog owner;

    SplashPaintListener(BaseDialog owner) {
        this.owner = owner;
    }

    public void paintControl(PaintEvent event) {
        event.gc.drawImage(BaseDialog.getTopColorIcon(owner), 0, 0);

        event.gc.setForeground(ColorConstants.white);
        event.gc.setFont(ResourceManager.getFont("Arial", 20, SWT.BOLD));
        // Drawn at x 50, y 15 with a transparent background so the image shows around the letters.
        event.gc.drawText(BaseDialog.getBundle().getString("wwStarting"), 50, 15, true);
    }
}
