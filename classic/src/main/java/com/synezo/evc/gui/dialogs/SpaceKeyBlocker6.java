/*
 * Cancels the space key on both key press and key release by setting doit to false, so the widget
 * it is attached to does not act on it.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker6 implements KeyListener {
	final CategoryItemValuesDialog owner;

	SpaceKeyBlocker6(CategoryItemValuesDialog owner) {
		this.owner = owner;
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.SPACE){
			e.doit = false;
		}
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.SPACE){
			e.doit = false;
		}
	}
}
