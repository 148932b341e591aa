/*
 * Calls valueChanged on the StringFieldEditor2 given at construction each time a key is released
 * in a control this adapter is attached to.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseRefresher extends KeyAdapter {

    KeyReleaseRefresher(StringFieldEditor2 stringFieldEditor) {
        super();
        owner = stringFieldEditor;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        owner.valueChanged();
    }

    final StringFieldEditor2 owner;
}
