package com.synezo.pcontrols.psashform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Moves a sash of a SashFormBase where the user drops it.
 */
class SashDragListener implements Listener {

	private final SashFormBase owner;
	private final int index;

	SashDragListener(SashFormBase owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void handleEvent(Event event) {
		// While dragging the sash only follows the pointer; the panes are resized when it is
		// released.
		if (event.detail == SWT.DRAG) {
			return;
		}
		Rectangle area = owner.getClientArea();
		if (owner.orientation == SWT.HORIZONTAL) {
			owner.moveSash(index, event.x - area.x);
		} else {
			owner.moveSash(index, event.y - area.y);
		}
	}
}
