/*
 * Key listener for a page scenarios dialog that cancels the space key on both press and release by
 * clearing the event's doit flag. Other keys pass unchanged.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker4 implements KeyListener {
	
	final PageScenariosDialog dialog;

	// swallow the space key
    @Override
	public void keyReleased(KeyEvent e) {
		if(e.keyCode == ' ') { e.doit = false; }
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if(e.keyCode == ' ') { e.doit = false; }
	}	

	SpaceKeyBlocker4(PageScenariosDialog pagescenariosdialog) {
		dialog = pagescenariosdialog;
	}
}
