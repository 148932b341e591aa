/*
 * Lets the comments tab re-run its filter when Enter is released, on either the main keyboard or
 * the keypad.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyAdapter6 extends KeyAdapter {
    final CommentsTab owner;

    EnterKeyAdapter6(CommentsTab owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        // check hit enter
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
            // Other keys are ignored, so the filter runs only once the user confirms the input.
            owner.applyFilter();
        }
    }
}
