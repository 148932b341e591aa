package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EscapeKeyListener implements KeyListener {

	final FullScreenAction fullScreenAction;

	EscapeKeyListener(final FullScreenAction fullScreenAction) {
		this.fullScreenAction = fullScreenAction;
	}

	public void keyReleased(KeyEvent e) {
		// Do nothing
	}

	public void keyPressed(KeyEvent e) {
		// At runtime, F5 or Escape with no modifier exits; otherwise F11 or Escape with no modifier
		// exits.
		if (EditPartUtilities.isRuntimeActive()) {
			if ((e.stateMask == 0 && e.keyCode == SWT.F5) || (e.stateMask == 0 && e.keyCode == SWT.ESC)) {
				fullScreenAction.exitFullScreen();
			}
		} else if ((e.stateMask == 0 && e.keyCode == SWT.F11) || (e.stateMask == 0 && e.keyCode == SWT.ESC)){
			fullScreenAction.exitFullScreen();
		}
	}
}
