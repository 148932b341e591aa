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
        // Any key press whose keyCode is TAB moves to the next control, whatever the modifiers.
        if (e.keyCode == SWT.TAB) {
            pComposite.traverse(SWT.TRAVERSE_TAB_NEXT);
        }
    }

}
