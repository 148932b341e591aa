/*
 * Registered by AnimatedGridPanel in createComposition; when the panel is disposed it cancels the
 * animation still stored as current, and does nothing when none is set.
 */
package com.synezo.pcontrols.animatable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class AnimatedPanelDisposeListener implements DisposeListener {
	final AnimatedGridPanel owner;

	AnimatedPanelDisposeListener(final AnimatedGridPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		if (AnimatedGridPanel.isAnimating(owner)) {
			AnimatedGridPanel.getCurrentAnimation(owner).cancel();
		}
	}
}
