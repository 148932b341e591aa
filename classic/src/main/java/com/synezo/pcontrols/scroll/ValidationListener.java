/*
 * Refreshes the owner's layout each time draw2d starts validating, skipping an owner that is
 * already disposed; painting notices are ignored.
 */
package com.synezo.pcontrols.scroll;

import java.util.Map;

import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.geometry.Rectangle;

class ValidationListener implements UpdateListener {
	final SmoothScrollCanvas owner;

	ValidationListener(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void notifyValidating() {
		if (!owner.isDisposed()) {
			SmoothScrollCanvas.refreshLayout(owner);
		}
	}
	
	@Override
	public void notifyPainting(Rectangle damage, Map dirtyRegion) {
		// nothing
	}
}
