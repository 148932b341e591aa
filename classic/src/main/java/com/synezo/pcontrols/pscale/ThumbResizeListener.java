/*
 * On each resize of the scale, lays out its children first so the track has its new size, then
 * places the track line and thumb from that size.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ThumbResizeListener implements ControlListener {

	final PScale scale;

	ThumbResizeListener (PScale scale) {
		this.scale = scale;
	}

	@Override
	public void controlMoved(ControlEvent e) {
		//do nothing
	}

	@Override
	public void controlResized(ControlEvent e) {

		scale.layout();
		scale.layoutTrackLine();
	}

}
