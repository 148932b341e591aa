/*
 * Cancels the space key on both press and release by clearing doit, so space does not reach the
 * widget's default handling; other keys pass through unchanged.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker implements KeyListener {

    final ParameterTableComposite owner;

    SpaceKeyBlocker(ParameterTableComposite composite) {
        this.owner = composite;
    }

    public void keyPressed(KeyEvent keyevent) {
        if (keyevent.keyCode == SWT.SPACE) {
            keyevent.doit = false;
        }
    }

    public void keyReleased(KeyEvent keyevent) {
        if (keyevent.keyCode == SWT.SPACE) {
            keyevent.doit = false;
        }
    }
}
