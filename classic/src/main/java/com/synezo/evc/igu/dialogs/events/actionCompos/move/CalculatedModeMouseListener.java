/*
 * On mouse release, and only when editExpression(true) returns 0, puts the owner's top value into
 * calculated mode. It sets the type, clears the old expression and rebuilds the labels, then hides
 * the fixed control and shows the input control.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.model.events.MoveActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Change the top composite from Fixed to Calculated mode.
 *
 */
class CalculatedModeMouseListener implements MouseListener {

    final MoveParametersStepComposite owner;

    CalculatedModeMouseListener(final MoveParametersStepComposite owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {
        if (owner.editExpression(true) != 0) return; // We are modifying the top composite
        owner.setTopValueType(MoveActionValueType.CALCULATED);
        owner.clearTopExpression();

        GridLayout layout = (GridLayout) owner.getTopContent().getLayout();
        // The count that createLabels returns becomes the column count of the top content's grid.
        layout.numColumns = ExpressionLabels.createLabels(owner.getTopContent(),
                                                          owner.getTopDescription().toExpressionTokens());

        ((GridData) owner.getTopFixed().getLayoutData()).exclude = true;
        owner.getTopFixed().setVisible(false);
        ((GridData) owner.getTopInput().getLayoutData()).exclude = false;
        owner.getTopInput().setVisible(true);

        // The exclude flags set above only take effect in the next layout, so the whole root tree
        // is laid out again.
        owner.getRootComposite().layout(true, true);
    }

    public void mouseDown(MouseEvent e) {}

    public void mouseDoubleClick(MouseEvent e) {}
}
