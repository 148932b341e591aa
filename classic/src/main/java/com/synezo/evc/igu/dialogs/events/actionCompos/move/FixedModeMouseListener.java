/*
 * Handles the left value the way the top-side calculated switch handles the top one. On mouse
 * release, and only when editExpression(false) returns 0, it sets the left type to CALCULATED and
 * clears and rebuilds the left labels. It then hides the fixed control and shows the calculated
 * one.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.model.events.MoveActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Change the left composite from Fixed to Calculated mode.
 *
 */
class FixedModeMouseListener implements MouseListener {

    final MoveParametersStepComposite owner;

    FixedModeMouseListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {
        if (owner.editExpression(false) != 0) return; // We are modifying the left composite
        owner.setLeftValueType(MoveActionValueType.CALCULATED);
        owner.clearLeftExpression();

        GridLayout layout = (GridLayout) owner.getLeftContent().getLayout();
        // The label count returned here becomes the column count of the left content's grid.
        layout.numColumns = ExpressionLabels.createLabels(owner.getLeftContent(),
                                                          owner.getLeftDescription().toExpressionTokens());

        ((GridData) owner.getLeftFixed().getLayoutData()).exclude = true;
        owner.getLeftFixed().setVisible(false);
        ((GridData) owner.getLeftCalculated().getLayoutData()).exclude = false;
        owner.getLeftCalculated().setVisible(true);

        // A full relayout of the root applies the exclude flags changed just above.
        owner.getRootComposite().layout(true, true);
    }

    public void mouseDown(MouseEvent e) {}

    public void mouseDoubleClick(MouseEvent e) {}
}
