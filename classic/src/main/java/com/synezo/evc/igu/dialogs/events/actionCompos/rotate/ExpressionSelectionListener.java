/*
 * Handles the Edit menu item on the expression drop button. It opens the builder on the current
 * expression and, if the dialog is confirmed, rebuilds the token labels. Unlike the double-click
 * path, it does not check the value type.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;

class ExpressionSelectionListener implements SelectionListener {

	final RotateParametersStepComposite panel;

	ExpressionSelectionListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// 0: the dialog was confirmed
		if (RotateParametersStepComposite.editExpression(panel) == 0) {
			RotateParametersStepComposite.clearContent(panel);
			((GridLayout) RotateParametersStepComposite.getExpressionContent(panel).getLayout()).numColumns = ExpressionLabels.createLabels(
					RotateParametersStepComposite.getExpressionContent(panel), RotateParametersStepComposite.getExpressionItem(panel)
					.toExpressionTokens());
			// Lays out the angle row, the panel's grandparent, so the new labels are sized; a
			// cancelled dialog skips all of this.
			RotateParametersStepComposite.getExpressionPanel(panel).getParent().getParent().layout(true, true);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
