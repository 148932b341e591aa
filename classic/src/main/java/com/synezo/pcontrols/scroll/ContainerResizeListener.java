/*
 * Re-runs the owner's layout each time the watched control is resized; moves are ignored.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ContainerResizeListener implements ControlListener {
	final ScrollableComposite owner;

	ContainerResizeListener(ScrollableComposite owner) {
		this.owner = owner;
	}

	public void controlResized(ControlEvent e) {
		owner.updateLayout();
	}

	public void controlMoved(ControlEvent e) {
		//nothing
	}
}
