/*
 * When the left text field loses focus, its current text is passed to the owner's parseValueType;
 * gaining focus does nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class MovePositionFocusListener implements FocusListener {

    final MoveParametersStepComposite owner;

    MovePositionFocusListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        owner.parseValueType(owner.getLeftText().getText());
    }

    public void focusGained(FocusEvent e) {}
}
