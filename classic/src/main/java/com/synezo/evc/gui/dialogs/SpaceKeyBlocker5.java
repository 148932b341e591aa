/*
 * Cancels the space key on both press and release by clearing doit, so the control it is attached
 * to ignores that key.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker5 implements KeyListener {

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.SPACE) {
			e.doit = false;
		}
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.SPACE) {
			e.doit = false;
		}
	}

	SpaceKeyBlocker5(RecoverProjectDialog owner) {
		this.owner = owner;
	}
	
	final RecoverProjectDialog owner;
}
