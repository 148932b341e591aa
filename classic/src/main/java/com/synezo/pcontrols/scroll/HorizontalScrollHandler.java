/*
 * Turns a move of the horizontal bar into a viewport scroll, subtracting savedX to return to
 * range-model coordinates.
 */
package com.synezo.pcontrols.scroll;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

class HorizontalScrollHandler implements ScrollBarListener {
	final SmoothScrollCanvas owner;

	HorizontalScrollHandler(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void visibilityChanged(PScrollBar horizontal) {
		// nothing
	}

	@Override
	public void scrolled(PScrollBar horizontal) {
		// The smooth-scrolling flag blocks re-entry if scrollToX leads back to a bar update.
		// Redraw is suspended during the scroll except on Mac.
		if (!SmoothScrollCanvas.isSmoothScrolling(owner)) {
			SmoothScrollCanvas.setSmoothScrolling(owner, true);
			if (!GefUtilities.macPlatform)
				owner.setRedraw(false);
			owner.scrollToX((int) owner.horizontalBar.getScrollPosition()
					- SmoothScrollCanvas.getSavedX(owner));
			if (!GefUtilities.macPlatform)
				owner.setRedraw(true);
			SmoothScrollCanvas.setSmoothScrolling(owner, false);
		}
	}
}
