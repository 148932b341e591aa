/*
 * Handles a click on the add-expression link. It opens the expression builder and, only when the
 * dialog is confirmed, switches the panel to the calculated type, renders the new expression as
 * labels and shows the expression panel in place of the link. Only mouseUp acts; the other two
 * callbacks are empty.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.model.events.RotateActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

class CalculatedExpressionMouseListener implements MouseListener {

	final RotateParametersStepComposite panel;

	CalculatedExpressionMouseListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// 0: the dialog was confirmed
		if (RotateParametersStepComposite.editExpression(panel) == 0) {
			// Sets the type directly on the panel; the combo's selection is not changed here.
			RotateParametersStepComposite.selectValueType(panel, RotateActionValueType.CALCULATED);
			// Old labels are disposed before createLabels adds the new ones, and its return value
			// becomes the content's column count.
			RotateParametersStepComposite.clearContent(panel);
			((GridLayout) RotateParametersStepComposite.getExpressionContent(panel).getLayout()).numColumns = ExpressionLabels.createLabels(
					RotateParametersStepComposite.getExpressionContent(panel), RotateParametersStepComposite.getExpressionItem(panel)
					.toExpressionTokens());
			((GridData) RotateParametersStepComposite.getExpressionText(panel).getLayoutData()).exclude = true;
			// Both exclude and visibility are toggled: exclude drops the control from GridLayout
			// sizing, and setVisible hides it.
			RotateParametersStepComposite.getExpressionText(panel).setVisible(false);
			((GridData) RotateParametersStepComposite.getExpressionPanel(panel).getLayoutData()).exclude = false;
			RotateParametersStepComposite.getExpressionPanel(panel).setVisible(true);
			// Re-lays out all descendants so the swapped controls are sized again.
			RotateParametersStepComposite.getContentComposite(panel).layout(true, true);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}
}
