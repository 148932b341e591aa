/*
 * On selection, returns the owner's top value to fixed entry: it clears the expression and sets it
 * to null, shows the fixed control, hides the input control and lays out the root again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ClearPositionSelectionListener implements SelectionListener {

    final MoveParametersStepComposite owner;

    ClearPositionSelectionListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.clearTopExpression();
        // The cast picks the setTopExpression overload that takes an expression item when passing
        // null.
        owner.setTopExpression((AbstractExpressionItem) null);

        ((GridData) owner.getTopFixed().getLayoutData()).exclude = false;
        owner.getTopFixed().setVisible(true);
        ((GridData) owner.getTopInput().getLayoutData()).exclude = true;
        owner.getTopInput().setVisible(false);

        owner.getRootComposite().layout(true, true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {}
}
