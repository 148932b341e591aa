/*
 * Keeps a StringFieldEditor2 validated around focus changes: it refreshes the valid state on focus
 * gain, and on focus loss it recomputes the value and clears the error message.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusValidationListener extends FocusAdapter {
    FocusValidationListener(final StringFieldEditor2 owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        this.owner.refreshValidState();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        this.owner.valueChanged();
        // Clearing comes after valueChanged, so any message that valueChanged sets is also
        // removed.
        StringFieldEditor2.clearErrorMessageOf(this.owner);
    }

    private final StringFieldEditor2 owner;
}
