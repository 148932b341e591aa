/*
 * On key release, both the main Enter key and the keypad Enter key make the host dialog run
 * applyFilter.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterSubmitKeyAdapter extends KeyAdapter {
    final CheckTreeDialog host;

    EnterSubmitKeyAdapter(CheckTreeDialog host) {
        this.host = host;
    }

    public void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            host.applyFilter();
        }
    }
}
