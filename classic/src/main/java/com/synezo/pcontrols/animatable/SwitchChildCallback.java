/*
 * Runs after the stack's fade-out of the old child and starts the fade-in of the new child, which
 * becomes the current animation, so the stack stays busy across both phases.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;

class SwitchChildCallback implements Runnable {
	final AnimatedStack owner;
	private final String key;
	private final PComposite child;
	private final Runnable onStart;
	private final Runnable onEnd;

	SwitchChildCallback(final AnimatedStack owner, final String key, final PComposite child, final Runnable onStart,
			final Runnable onEnd) {
		this.owner = owner;
		this.key = key;
		this.child = child;
		this.onStart = onStart;
		this.onEnd = onEnd;
	}

	@Override
	public void run() {
		AnimatedStack.runSwitch(owner, key, child, onStart, onEnd);
	}
}
