/*
 * Key listener that runs the owning requirements search composite's applyFilter when Return or
 * keypad Enter is released.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyAdapter2 extends KeyAdapter {

    EnterKeyAdapter2(RequirementsSearchComposite reqSearchComposite)
    {
        super();
        this.owner = reqSearchComposite;
    }

    public void keyReleased(KeyEvent e)
    {
        // Both codes are checked because the main Return key and the keypad Enter report different
        // key codes.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
            this.owner.applyFilter();
    }

    final RequirementsSearchComposite owner;
}
