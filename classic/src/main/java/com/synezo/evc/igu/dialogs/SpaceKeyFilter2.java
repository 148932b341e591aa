/*
 * Stops space key presses and releases in any control it is added to from taking their default
 * action, by clearing the event's doit flag. All other keys pass through untouched.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Cancels space key events.
 */
class SpaceKeyFilter2 implements KeyListener {

    final ParameterSelectionComposite owner;

    SpaceKeyFilter2(ParameterSelectionComposite owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.SPACE) {
            e.doit = false;
        }
    }

    public void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.SPACE) {
            e.doit = false;
        }
    }
}
