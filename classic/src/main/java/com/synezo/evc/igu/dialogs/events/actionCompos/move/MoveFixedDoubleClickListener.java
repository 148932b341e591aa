/*
 * On a first-button double click, and only when editExpression(false) returns 0, clears the left
 * expression and rebuilds its labels, using the count createLabels returns as the column count. It
 * then lays out the composite two levels above the left input.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

class MoveFixedDoubleClickListener implements MouseListener {

    final MoveParametersStepComposite owner;

    MoveFixedDoubleClickListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {}

    public void mouseDown(MouseEvent e) {}

    public void mouseDoubleClick(MouseEvent e) {
        // Other buttons, or a nonzero result, leave the left side untouched.
        if (e.button != 1 || owner.editExpression(false) != 0) {
            return;
        }

        owner.clearLeftExpression();
        GridLayout layout = (GridLayout) owner.getLeftContent().getLayout();
        layout.numColumns = ExpressionLabels.createLabels(owner.getLeftContent(),
                                                          owner.getLeftDescription().toExpressionTokens());

        owner.getLeftInput().getParent().getParent().layout(true, true);
    }

}
