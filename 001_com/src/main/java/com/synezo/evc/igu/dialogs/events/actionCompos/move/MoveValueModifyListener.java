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
        // The top type is updated on every edit, and the expression is cleared on every edit while
        // the type is FIXED.
        owner.applyTopValueType(owner.applyValueType(owner.getTopCombo().getValueType()));
        if (owner.applyValueType(owner.getTopCombo().getValueType()).equals(MoveActionValueType.FIXED)) {
            owner.clearTopExpression();
        }
    }
}
