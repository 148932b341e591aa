/*
 * Blocks the space bar on the control it listens to, inside the owner's swap-lists widget, by
 * setting doit to false when the key is pressed and when it is released.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyIgnoreListener implements KeyListener {
	    final SwapListsWidget owner;

	    SpaceKeyIgnoreListener(SwapListsWidget owner) {
	        this.owner = owner;
	    }

		public void keyPressed(KeyEvent event) {
			// The test uses keyCode rather than character, so only the space bar is blocked and
			// other keys pass through.
			if(event.keyCode == SWT.SPACE) {
				event.doit = false;
			}
		}

		public void keyReleased(KeyEvent event) {
			if(event.keyCode==SWT.SPACE) {
				event.doit = false;
			}
		}
}
