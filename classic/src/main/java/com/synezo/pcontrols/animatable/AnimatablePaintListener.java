/*
 * Registered by AlphaImageComposite on itself, it draws that composite's image at its set alpha
 * onto each paint event's GC.
 */
package com.synezo.pcontrols.animatable;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class AnimatablePaintListener implements PaintListener {
	final AlphaImageComposite owner;

	AnimatablePaintListener(final AlphaImageComposite owner) {
		this.owner = owner;
	}

	@Override
	public void paintControl(final PaintEvent e) {
		AlphaImageComposite.drawOverlay(owner, e.gc);
	}
}
