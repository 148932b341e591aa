/*
 * Turns a move of the vertical bar into a viewport scroll, subtracting savedY to return to
 * range-model coordinates.
 */
package com.synezo.pcontrols.scroll;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

class VerticalScrollHandler implements ScrollBarListener {
	final SmoothScrollCanvas owner;

	VerticalScrollHandler(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void visibilityChanged(PScrollBar vertical) {
		// nothing
	}

	@Override
	public void scrolled(PScrollBar vertical) {
		// The flag blocks re-entry while scrollToY runs; here it is cleared before redraw resumes,
		// which is skipped on Mac.
		if (!SmoothScrollCanvas.isSmoothScrolling(owner)) {
			SmoothScrollCanvas.setSmoothScrolling(owner, true);
			if (!GefUtilities.macPlatform)
				owner.setRedraw(false);
			owner.scrollToY((int) owner.verticalBar.getScrollPosition()
					- SmoothScrollCanvas.getSavedY(owner));
			SmoothScrollCanvas.setSmoothScrolling(owner, false);
			if (!GefUtilities.macPlatform)
				owner.setRedraw(true);
		}
	}
}
