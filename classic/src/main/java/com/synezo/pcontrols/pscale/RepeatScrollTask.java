/*
 * Timer task that runs one scroll step, in a fixed direction, on its owner each time the timer
 * fires.
 */
package com.synezo.pcontrols.pscale;

import java.util.TimerTask;

class RepeatScrollTask extends TimerTask {

	final TrackClickHandler owner;
	private final boolean forward;

	RepeatScrollTask(TrackClickHandler owner, boolean forward) {
		this.owner = owner;
		this.forward = forward;
	}

	@Override
	public void run() {
		owner.scrollStep(forward);
	}

}
