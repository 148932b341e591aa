/*
 * On selection, and only when editExpression(false) returns 0, clears the left expression and
 * rebuilds its labels, using the count createLabels returns as the column count. It then lays out
 * the composite two levels above the left input.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;

class MoveColumnsSelectionListener implements SelectionListener {

    final MoveParametersStepComposite owner;

    MoveColumnsSelectionListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.editExpression(false) != 0) return;

        owner.clearLeftExpression();
        GridLayout layout = (GridLayout) owner.getLeftContent().getLayout();
        layout.numColumns = ExpressionLabels.createLabels(owner.getLeftContent(),
                                                          owner.getLeftDescription().toExpressionTokens());
        // Lays out the grandparent of the left input rather than the root composite.
        owner.getLeftInput().getParent().getParent().layout(true, true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {}
}
