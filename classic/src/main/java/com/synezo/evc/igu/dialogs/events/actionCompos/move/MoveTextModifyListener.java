/*
 * Keeps the owner's left value type in step with the left combo's text.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.model.events.MoveActionValueType;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MoveTextModifyListener implements ModifyListener {
    final MoveParametersStepComposite owner;

    MoveTextModifyListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        // The old type is compared before it is replaced, so the expression is cleared only on a
        // change into FIXED. Going from CALCULATED to FIXED clears it; going from FIXED to FIXED
        // does not.
        if (!owner.leftValueType.equals(owner.parseValueType(owner
                .getLeftCombo().getText2()))
                && owner.parseValueType(owner.getLeftCombo().getText2())
                        .equals(MoveActionValueType.FIXED)) {
            owner.clearLeftExpression();
        }
        owner.setLeftValueType(owner.parseValueType(owner.getLeftCombo()
                .getText2()));
    }
}
