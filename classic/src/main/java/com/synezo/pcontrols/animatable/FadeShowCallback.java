/*
 * Finishes a fade-in show of an AnimatedGridPanel child: fadeShow measured the child and then left
 * it hidden and excluded, so this makes it visible and part of the grid again, lays out (or only
 * re-arms the layout flag), and clears the current animation before the caller's callback.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;

class FadeShowCallback implements Runnable {
	final AnimatedGridPanel owner;
	private final PComposite child;
	private final Runnable callback;

	FadeShowCallback(final AnimatedGridPanel owner, final PComposite popup, final Runnable callback) {
		this.owner = owner;
		this.child = popup;
		this.callback = callback;
	}

	@Override
	public void run() {
		child.setVisible(true);
		((GridData) child.getLayoutData()).exclude = false;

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
