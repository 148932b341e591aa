/*
 * On a double click of the first mouse button, and only when editExpression(true) returns 0,
 * clears the top expression and rebuilds its labels, using the count createLabels returns as the
 * grid's column count. It then lays out the composite two levels above the top input.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

class MoveColumnsDoubleClickListener implements MouseListener {

    final MoveParametersStepComposite owner;

    MoveColumnsDoubleClickListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {}

    public void mouseDown(MouseEvent e) {}

    public void mouseDoubleClick(MouseEvent e) {
        // Any other button, or a nonzero result, ends the handler with nothing changed.
        if (e.button != 1 || owner.editExpression(true) != 0) return;

        owner.clearTopExpression();
        GridLayout layout = (GridLayout) owner.getTopContent().getLayout();
        layout.numColumns = ExpressionLabels.createLabels(owner.getTopContent(),
                                                          owner.getTopDescription().toExpressionTokens());

        owner.getTopInput().getParent().getParent().layout(true, true);
    }

}
