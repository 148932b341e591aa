/*
 * Forwards each key-press event to the owning ComboCellEditor through its keyReleaseOccured
 * method.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyPressDelegateAdapter extends KeyAdapter {
    final ComboCellEditor owner;

    KeyPressDelegateAdapter(ComboCellEditor owner) {
        super();
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        owner.keyReleaseOccured(e);
    }
}
