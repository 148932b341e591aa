package com.synezo.util.widgets;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyIgnoreFilter implements KeyListener {
    final SwapListsWidget owner;

    SpaceKeyIgnoreFilter(SwapListsWidget owner) {
        this.owner = owner;
    }

	public void keyPressed(KeyEvent event) {
		// Cancels the space key (code 32) on both press and release.
		if(event.keyCode == 32)
			event.doit = false;
	}

	public void keyReleased(KeyEvent event) {
		if(event.keyCode==32)
			event.doit = false;
	}

}
