/*
 * On each paint event, draws the current frame of the owning dialog's animation at the control's
 * top-left corner, and draws nothing when no frame is available.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

class ImagePaintListener implements PaintListener {
	final TrialExpiredDialog owner;

	ImagePaintListener(TrialExpiredDialog owner) {
		this.owner = owner;

	}

	public void paintControl(PaintEvent e) {
		Image currentImage = TrialExpiredDialog.getAnimation(owner).getCurrentImage();
		if (null != currentImage) {
			e.gc.drawImage(currentImage, 0, 0);
		}
	}
}
