/*
 * Finishes a fade-out hide of an AnimatedGridPanel child: it completes the grid bookkeeping,
 * clears the current animation, then runs the caller's callback.
 */
package com.synezo.pcontrols.animatable;

import org.eclipse.swt.layout.GridLayout;

class FadeHideCallback implements Runnable {
	final AnimatedGridPanel owner;
	private final Runnable callback;

	FadeHideCallback(final AnimatedGridPanel owner, final Runnable callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		// fadeHide excluded the child but kept its column, so a horizontal panel drops one column
		// here.
		if (AnimatedGridPanel.isHorizontal(owner)) {
			((GridLayout) owner.getLayout()).numColumns--;
		}
		if (AnimatedGridPanel.isAnimateLayout(owner)) {
			owner.layout();
		} else {
			AnimatedGridPanel.setAnimateLayout(owner, true);
		}

		AnimatedGridPanel.setCurrentAnimation(owner, null);
		if (callback != null) {
			callback.run();
		}
	}
}
