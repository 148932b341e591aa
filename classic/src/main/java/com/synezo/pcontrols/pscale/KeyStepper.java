/*
 * Moves the scale one increment per arrow press, with down or left decreasing and up or right
 * increasing, and sends a final selection on the next key release.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class KeyStepper implements KeyListener {

	final PScale scale;
	/**
	 * An arrow press sets this and any release clears it, so only a release that follows an arrow
	 * step sends the final selection.
	 */
	boolean stepping;

	KeyStepper (PScale scale) {
		this.scale = scale;
		stepping = false;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (stepping)
			scale.fireSelection(true);
		stepping = false;
	}

	@Override
	public void keyPressed(KeyEvent k) {
		if (k.keyCode == SWT.ARROW_DOWN || k.keyCode == SWT.ARROW_LEFT) {
			scale.setValue(scale.getValue() - scale.getIncrement(), true);
			stepping = true;
		}
		else if (k.keyCode == SWT.ARROW_UP || k.keyCode == SWT.ARROW_RIGHT) {
			scale.setValue(scale.getValue() + scale.getIncrement(), true);
			stepping = true;
		}

	}

}
