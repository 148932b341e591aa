/*
 * Turns the space key into button actions on the owning PButton: pressing shows the pushed look on
 * push buttons, and releasing toggles a check, selects a radio, or fires a push button.
 */
package com.synezo.pcontrols.pbutton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class KeyHandler implements KeyListener {
	
	final PButton owner;

	KeyHandler(PButton p) {
		owner = p;
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.SPACE){
			if (owner.getType().equals(ButtonType.PUSH))
				owner.setPushedStyle();
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.keyCode == SWT.SPACE ){	
			if (owner.getType().equals(ButtonType.CHECK))
				owner.selected(!owner.getSelection());
			else if (owner.getType().equals(ButtonType.RADIO))
				owner.setRadioSelection(true);
			else {
				if (owner.isDisposed()) return;
				// Push buttons keep no selected state, so this only notifies the selection
				// listeners.
				owner.selected(true);
				owner.refreshStyle();
			}
		} 
	}

}
