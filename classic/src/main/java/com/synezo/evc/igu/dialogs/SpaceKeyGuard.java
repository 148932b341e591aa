/*
 * A key listener for the recover dialog that cancels both the press and the release of the space
 * key by clearing doit. Every other key keeps its normal handling.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyGuard implements KeyListener {

    final RecoverProjectDialog owner;

    SpaceKeyGuard(RecoverProjectDialog owner) {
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
