/*
 * Tracks whether the pointer is over an ImagePreviewControl: entering sets its hovered flag and
 * leaving clears it, which swaps the add-image icon drawn when no image is set; hover events
 * themselves are ignored.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class ImagePreviewMouseTrackListener implements MouseTrackListener {

	final ImagePreviewControl imagePreviewControl;

	ImagePreviewMouseTrackListener(ImagePreviewControl imagePreviewControl) {
		this.imagePreviewControl = imagePreviewControl;
	}

	@Override
	public void mouseHover(MouseEvent currentEvent) {
	}

	@Override
	public void mouseExit(MouseEvent currentEvent) {
		imagePreviewControl.setHovered(false);
	}

	@Override
	public void mouseEnter(MouseEvent currentEvent) {
		imagePreviewControl.setHovered(true);
	}

}
