/*
 * Sets the owner's top value type from the top combo's text on every change.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.model.events.MoveActionValueType;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MoveValueModifyListener implements ModifyListener {
    final MoveParametersStepComposite owner;

    MoveValueModifyListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        owner.setTopValueType(owner.parseValueType(owner.getTopCombo().getText2()));
        // Unlike the left side, the expression is cleared whenever the parsed type is FIXED, even
        // if it already was.
        if (owner.parseValueType(owner.getTopCombo().getText2()).equals(MoveActionValueType.FIXED)) {
            owner.clearTopExpression();
        }
    }
}
