/*
 * Blocks the space bar on the control this listener is attached to by setting doit to false on
 * both press and release.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

class SpaceKeyIgnoreFilter implements KeyListener {
    final Composite owner;

    SpaceKeyIgnoreFilter(Composite owner) {
        this.owner = owner;
    }

	public void keyPressed(KeyEvent event) {
		// The test uses keyCode, so only the space bar itself is blocked, whatever character it
		// produces.
		if(event.keyCode == SWT.SPACE)
			event.doit = false;
	}

	public void keyReleased(KeyEvent event) {
		if(event.keyCode==SWT.SPACE)
			event.doit = false;
	}

}
