/*
 * On selection, returns the owner's left value to fixed entry: it clears the expression and sets
 * it to null, shows the fixed control, hides the calculated control and lays out the root again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ClearSizeSelectionListener implements SelectionListener {

    final MoveParametersStepComposite owner;

    ClearSizeSelectionListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.clearLeftExpression();
        // The cast picks the setLeftExpression overload that takes an expression item when passing
        // null.
        owner.setLeftExpression((AbstractExpressionItem) null);

        ((GridData) owner.getLeftFixed().getLayoutData()).exclude = false;
        owner.getLeftFixed().setVisible(true);
        ((GridData) owner.getLeftCalculated().getLayoutData()).exclude = true;
        owner.getLeftCalculated().setVisible(false);

        owner.getRootComposite().layout(true, true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {}
}
