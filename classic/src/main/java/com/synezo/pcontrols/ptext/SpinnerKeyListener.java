/*
 * Key listener that steps a NumericText's value. The up and down arrows add or subtract its
 * increment and cancel the key's default action, Page Up and Page Down use its step size, and
 * Enter passes the current value to setValue again.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/* package-protected */
class SpinnerKeyListener implements KeyListener {

    final NumericText owner;

    SpinnerKeyListener(NumericText spinner) {
        this.owner = spinner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        switch (e.keyCode) {
            case SWT.ARROW_UP:
                owner.setValue(owner.getValue() + NumericText.incrementOf(owner));
                e.doit = false;
                break;
            case SWT.ARROW_DOWN:
                owner.setValue(owner.getValue() - NumericText.incrementOf(owner));
                e.doit = false;
                break;
            // Page keys keep e.doit, so the widget's default handling also runs.
            case SWT.PAGE_UP:
                owner.setValue(owner.getValue() + NumericText.stepSizeOf(owner));
                break;
            case SWT.PAGE_DOWN:
                owner.setValue(owner.getValue() - NumericText.stepSizeOf(owner));
                break;
            case SWT.CR:
                owner.setValue(owner.getValue());
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
