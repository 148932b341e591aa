/*
 * Makes a StringFieldEditor2 recompute its value whenever its control loses focus.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostAdapter extends FocusAdapter {
    FocusLostAdapter(final StringFieldEditor2 owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(final FocusEvent e) {
        this.owner.valueChanged();
    }

    private final StringFieldEditor2 owner;
}
