package com.synezo.pcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class PCompositeKeyListener implements KeyListener {

    final PComposite pComposite;

    PCompositeKeyListener(PComposite composite) {
        this.pComposite = composite;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // ignore
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // A key press whose keyCode is TAB moves to the next control, or to the previous one when Shift is held.
        if (e.keyCode == SWT.TAB) {
            pComposite.traverse((e.stateMask & SWT.SHIFT) != 0 ? SWT.TRAVERSE_TAB_PREVIOUS : SWT.TRAVERSE_TAB_NEXT);
        }
    }

}
