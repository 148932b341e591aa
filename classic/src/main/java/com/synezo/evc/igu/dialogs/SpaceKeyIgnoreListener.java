/*
 * Cancels the space key on both press and release by clearing doit, so neither half of the
 * keystroke reaches the widget it listens on.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyIgnoreListener implements KeyListener {
	SpaceKeyIgnoreListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}
      
	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.SPACE)
			event.doit = false; 
	}

	public void keyReleased(KeyEvent event) {
		if (event.keyCode == SWT.SPACE)
			event.doit = false;
	}


	final BusinessObjectDialog owner;
}
