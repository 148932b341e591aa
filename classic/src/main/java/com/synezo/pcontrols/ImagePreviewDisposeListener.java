/*
 * Hooks the preview control's dispose event so the image it currently holds is disposed together
 * with the widget, freeing its native resources.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImagePreviewDisposeListener implements DisposeListener {

	final ImagePreviewControl imagePreviewControl;

	ImagePreviewDisposeListener(ImagePreviewControl imagePreviewControl) {
		this.imagePreviewControl = imagePreviewControl;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		imagePreviewControl.releaseImage();
	}

}
