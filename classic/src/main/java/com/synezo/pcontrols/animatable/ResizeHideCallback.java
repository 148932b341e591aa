/*
 * Finishes a resize hide of an AnimatedGridPanel child once it has shrunk to zero: it restores the
 * child's layout data, hides and excludes the child, lays out, and clears the current animation
 * before the caller's callback.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

class ResizeHideCallback implements Runnable {
	final AnimatedGridPanel owner;
	/**
	 * Holds the fill flag that resizeHide passes, not the panel direction, which is read from the
	 * owner.
	 */
	private final boolean horizontal;
	private final GridData layoutData;
	private final PComposite child;
	private final int size;
	private final Runnable callback;

	ResizeHideCallback(final AnimatedGridPanel owner, final boolean horizontal, final GridData layoutData,
			final PComposite child, final int size, final Runnable callback) {
		this.owner = owner;
		this.horizontal = horizontal;
		this.layoutData = layoutData;
		this.child = child;
		this.size = size;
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

		child.setVisible(false);
		((GridData) child.getLayoutData()).exclude = true;
		if (AnimatedGridPanel.isHorizontal(owner)) {
			((GridLayout) owner.getLayout()).numColumns--;
		}
		// A fixed-size child gets its measured size back as the hint, e.g. a 40-pixel child
		// animated from 40 to 0 is set back to 40 for the next show.
		if (!horizontal) {
			if (AnimatedGridPanel.isHorizontal(owner)) {
				layoutData.widthHint = size;
			} else {
				layoutData.heightHint = size;
			}
		}
		owner.layout();
		AnimatedGridPanel.setCurrentAnimation(owner, null);
		if (callback != null) {
			callback.run();
		}
	}
}
