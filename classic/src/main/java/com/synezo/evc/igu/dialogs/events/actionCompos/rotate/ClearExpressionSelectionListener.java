/*
 * Handles the Clear menu item. It removes the expression labels, drops the stored expression and
 * shows the add-expression link again in place of the expression panel.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ClearExpressionSelectionListener implements SelectionListener {

	final RotateParametersStepComposite panel;

	ClearExpressionSelectionListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		RotateParametersStepComposite.clearContent(panel);
		// With no expression stored, validateEvent rejects the calculated type until a new one is
		// built.
		RotateParametersStepComposite.setExpressionItem(panel, (AbstractExpressionItem) null);
		((GridData) RotateParametersStepComposite.getExpressionText(panel).getLayoutData()).exclude = false;
		RotateParametersStepComposite.getExpressionText(panel).setVisible(true);
		((GridData) RotateParametersStepComposite.getExpressionPanel(panel).getLayoutData()).exclude = true;
		RotateParametersStepComposite.getExpressionPanel(panel).setVisible(false);
		// Lays out from contentComposite down so the excluded panel gives up its space.
		RotateParametersStepComposite.getContentComposite(panel).layout(true, true);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
