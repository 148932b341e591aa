/*
 * On selection, and only when editExpression(true) returns 0, clears the top expression and
 * rebuilds its labels, using the count createLabels returns as the column count. It then lays out
 * the composite two levels above the top input.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;

class MoveRefreshSelectionListener implements SelectionListener {

    final MoveParametersStepComposite owner;

    MoveRefreshSelectionListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A nonzero result from editExpression leaves the top side as it was.
        if (owner.editExpression(true) != 0) return;

        owner.clearTopExpression();
        GridLayout layout = (GridLayout) owner.getTopContent().getLayout();
        layout.numColumns = ExpressionLabels.createLabels(owner.getTopContent(),
                                                          owner.getTopDescription().toExpressionTokens());
        owner.getTopInput().getParent().getParent().layout(true, true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {}
}
