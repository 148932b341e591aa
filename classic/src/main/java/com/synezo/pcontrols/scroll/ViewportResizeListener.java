/*
 * Recomputes the owner's scroll bars when the watched control is resized; moves are ignored.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ViewportResizeListener implements ControlListener {
	final SmoothScrollCanvas owner;

	ViewportResizeListener(SmoothScrollCanvas owner) {
		this.owner = owner;
	}

	@Override
	public void controlResized(ControlEvent e) {
		owner.updateScrollBars();
	}

	@Override
	public void controlMoved(ControlEvent e) {
		//nothing
	}
}
