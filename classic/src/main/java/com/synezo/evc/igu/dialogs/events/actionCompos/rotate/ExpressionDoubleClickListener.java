/*
 * Lets a left double-click on the expression content reopen the builder and redraw the expression,
 * but only while the calculated type is active. The panel registers it only when expressions are
 * enabled.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.model.events.RotateActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

class ExpressionDoubleClickListener implements MouseListener {

	final RotateParametersStepComposite panel;

	ExpressionDoubleClickListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// 0: the dialog was confirmed
		if (e.button == 1 && panel.valueType.equals(RotateActionValueType.CALCULATED)
				&& RotateParametersStepComposite.editExpression(panel) == 0) {
			// Reached only for button 1 in CALCULATED mode with a confirmed dialog; the && chain
			// short-circuits, so the dialog does not even open otherwise.
			RotateParametersStepComposite.clearContent(panel);
			((GridLayout) RotateParametersStepComposite.getExpressionContent(this.panel).getLayout()).numColumns = ExpressionLabels.createLabels(
					RotateParametersStepComposite.getExpressionContent(this.panel),
					RotateParametersStepComposite.getExpressionItem(this.panel).toExpressionTokens());

			// Two getParent calls reach the angle row, which is re-laid out; visibility is left
			// alone because the panel is already shown.
			RotateParametersStepComposite.getExpressionPanel(panel).getParent().getParent().layout(true, true);
		}
	}
}
