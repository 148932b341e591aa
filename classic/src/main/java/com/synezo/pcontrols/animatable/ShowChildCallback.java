/*
 * Finishes the stack's fade-in: it makes the child visible, included and current, lays out, and
 * clears the current animation so showChild accepts new calls, then runs onEnd.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;

class ShowChildCallback implements Runnable {
	final AnimatedStack owner;
	private final String key;
	private final PComposite child;
	private final Runnable onEnd;

	ShowChildCallback(final AnimatedStack owner, final String key, final PComposite child, final Runnable onEnd) {
		this.owner = owner;
		this.key = key;
		this.child = child;
		this.onEnd = onEnd;
	}

	@Override
	public void run() {
		AnimatedStack.showChildNowStatic(owner, key, child);
		owner.layout();
		AnimatedStack.setCurrentAnimation(owner, null);
		if (onEnd != null) {
			onEnd.run();
		}
	}
}
