/*
 * Runs one repeat step on the UI thread. It reads the cursor position relative to the scale and,
 * while the cursor is still beyond the thumb in the step direction, moves the value by one
 * increment. Once the thumb reaches the cursor, it stops the repeat.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class ScrollStep implements Runnable {

	final TrackClickHandler owner;
	private final boolean forward;

	ScrollStep(TrackClickHandler owner, boolean forward) {
		this.owner = owner;
		this.forward = forward;
	}

	@Override
	public void run() {

		//computations must be relative to scale

		Point relativeCursor = TrackClickHandler.getScale(owner).toControl(Display.getDefault().getCursorLocation());

		int p = TrackClickHandler.getScale(owner).isVertical() ? relativeCursor.y : relativeCursor.x;

		if (forward) {

			// Forward stepping continues only while the cursor is past the thumb's far edge. The
			// new value is truncated to int before setValue snaps it.
			if (p > owner.getTrackStart() + owner.getTrackLength())
				TrackClickHandler.getScale(owner).setValue((int)(PScale.readValue(TrackClickHandler.getScale(owner)) + PScale.readIncrement(TrackClickHandler.getScale(owner))), true);
			else
				TrackClickHandler.stopRepeat(owner);
		}
		else {

			if (p <= owner.getTrackStart())
				TrackClickHandler.getScale(owner).setValue((int)(PScale.readValue(TrackClickHandler.getScale(owner)) - PScale.readIncrement(TrackClickHandler.getScale(owner))), true);
			else
				TrackClickHandler.stopRepeat(owner);
		}

	}

}
