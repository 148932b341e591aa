/*
 * Paints the thumb canvas with the disabled image when the scale is disabled, otherwise with the
 * drag image during a drag or the normal image.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

class ThumbPainter implements PaintListener {

	final PScale scale;

	ThumbPainter (PScale scale) {
		this.scale = scale;
	}

	@Override
	public void paintControl(PaintEvent e) {

		Image toDraw =
			scale.isEnabled() ?
				(PScale.readDragging(scale) ? PScale.getThumbDragImage() : PScale.getThumbImage())
					:
				PScale.getThumbDisabledImage();

		e.gc.drawImage(toDraw, 0, 0);
	}

}
