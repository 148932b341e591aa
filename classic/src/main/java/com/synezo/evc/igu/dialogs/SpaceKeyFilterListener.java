package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Blocks the space key on the scenarios list of the dialog.
 */
class SpaceKeyFilterListener implements KeyListener {

	final PageScenariosDialog dialog;

	SpaceKeyFilterListener(PageScenariosDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == ' ') { e.doit = false; }
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.keyCode == ' ') { e.doit = false; }
	}
}
