/*
 * On selection, hides the values composite and shows the expression composite, the reverse of
 * ShowFirstPanelListener. Visibility and GridData.exclude change together on each panel, so only
 * the shown panel takes space in the grid.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Show second panel listener.
 */
class ShowSecondPanelListener implements SelectionListener {
	/**
	 * Owner composite instance.
	 */
	final SelectValueElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            owner composite instance
	 */
	ShowSecondPanelListener(SelectValueElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SelectValueElementComposite.getValuesComposite(owner).setVisible(false);
		((GridData) SelectValueElementComposite.getValuesComposite(owner).getLayoutData()).exclude = true;
		SelectValueElementComposite.getExpressionComposite(owner).setVisible(true);
		((GridData) SelectValueElementComposite.getExpressionComposite(owner).getLayoutData()).exclude = false;
		// A single non-recursive layout of the expression composite's parent runs after both
		// panels are switched.
		SelectValueElementComposite.getExpressionComposite(owner).getParent().layout(true);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
