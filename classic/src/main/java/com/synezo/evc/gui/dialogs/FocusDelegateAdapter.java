/*
 * Forwards focus loss on the widget it listens to to the owning ComboCellEditor's focusLost
 * method.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusDelegateAdapter extends FocusAdapter {
    final ComboCellEditor owner;

    FocusDelegateAdapter(ComboCellEditor owner) {
        super();
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        owner.focusLost();
    }
}
