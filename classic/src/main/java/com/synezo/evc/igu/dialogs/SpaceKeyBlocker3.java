/*
 * Key listener for a category editor control that cancels space key events by clearing doit, so
 * space does not reach the control's default handling.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker3 implements KeyListener {

    final CategoryEditorComposite owner;

    SpaceKeyBlocker3(CategoryEditorComposite owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        // Both press and release of the space key are cancelled.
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
