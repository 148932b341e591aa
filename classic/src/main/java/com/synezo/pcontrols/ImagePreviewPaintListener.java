/*
 * Forwards each paint event's graphics context to the preview control's paintPreview, so all
 * drawing logic stays in that control.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImagePreviewPaintListener implements PaintListener {

	final ImagePreviewControl imagePreviewControl;

	ImagePreviewPaintListener(ImagePreviewControl imagePreviewControl) {
		this.imagePreviewControl = imagePreviewControl;
	}

	@Override
	public void paintControl(PaintEvent e) {
		imagePreviewControl.paintPreview(e.gc);
	}

}
