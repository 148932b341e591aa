/*
 * Finishes a resize show of an AnimatedGridPanel child once it has grown from zero to its measured
 * size: it restores fill layout where resizeShow removed it, lays out if enabled, clears the
 * current animation and runs the caller's callback.
 */
package com.synezo.pcontrols.animatable;

import org.eclipse.swt.layout.GridData;

class ResizeShowCallback implements Runnable {
	final AnimatedGridPanel owner;
	/**
	 * Holds the fill flag that resizeShow passes; the panel direction comes from the owner.
	 */
	private final boolean horizontal;
	private final GridData layoutData;
	private final Runnable callback;

	ResizeShowCallback(final AnimatedGridPanel owner, final boolean horizontal, final GridData layoutData,
			final Runnable callback) {
		this.owner = owner;
		this.horizontal = horizontal;
		this.layoutData = layoutData;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (horizontal) {
			if (AnimatedGridPanel.isHorizontal(owner)) {
				layoutData.horizontalAlignment = GridData.FILL;
				layoutData.grabExcessHorizontalSpace = true;
				layoutData.widthHint = 0;
			} else {
				layoutData.verticalAlignment = GridData.FILL;
				layoutData.grabExcessVerticalSpace = true;
				layoutData.heightHint = 0;
			}
		}
		if (AnimatedGridPanel.isAnimateLayout(owner)) {
			owner.layout();
		}

		AnimatedGridPanel.setCurrentAnimation(owner, null);
		if (callback != null) {
			callback.run();
		}
	}
}
