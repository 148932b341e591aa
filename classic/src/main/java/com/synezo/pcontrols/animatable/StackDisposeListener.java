/*
 * Registered by AnimatedStack in createComposition; on dispose it cancels the animation stored as
 * current, if any.
 */
package com.synezo.pcontrols.animatable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class StackDisposeListener implements DisposeListener {
	final AnimatedStack owner;

	StackDisposeListener(final AnimatedStack owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		if (AnimatedStack.isAnimating(owner)) {
			AnimatedStack.getCurrentAnimation(owner).cancel();
		}
	}
}
