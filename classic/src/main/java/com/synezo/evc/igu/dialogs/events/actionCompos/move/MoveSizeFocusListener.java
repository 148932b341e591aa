/*
 * When the top text field loses focus, its current text goes to the owner's parseTopValue; gaining
 * focus does nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class MoveSizeFocusListener implements FocusListener {

    final MoveParametersStepComposite owner;

    MoveSizeFocusListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        owner.parseTopValue(owner.getTopText().getText());
    }

    public void focusGained(FocusEvent e) {}
}
