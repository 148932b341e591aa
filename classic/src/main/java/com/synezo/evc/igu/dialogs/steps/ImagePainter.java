/*
 * Draws the image given at construction at the control's top-left corner on each paint event,
 * leaving the rest untouched.
 */
package com.synezo.evc.igu.dialogs.steps;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

class ImagePainter implements PaintListener {
    final WalkthroughStepDialog owner;
    private final Image image;

    ImagePainter(WalkthroughStepDialog owner, Image image) {
	this.owner = owner;
	this.image = image;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.drawImage(this.image, 0, 0);
    }
}
