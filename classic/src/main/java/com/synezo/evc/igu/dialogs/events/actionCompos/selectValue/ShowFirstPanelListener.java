/*
 * On selection, shows the values composite and hides the expression composite;
 * ShowSecondPanelListener does the opposite. Each panel gets setVisible and GridData.exclude
 * together, so the hidden one takes no space in its GridLayout.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Show first panel listener.
 */
class ShowFirstPanelListener implements SelectionListener {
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
	ShowFirstPanelListener(SelectValueElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SelectValueElementComposite.getValuesComposite(owner).setVisible(true);
		((GridData) SelectValueElementComposite.getValuesComposite(owner).getLayoutData()).exclude = false;
		SelectValueElementComposite.getExpressionComposite(owner).setVisible(false);
		((GridData) SelectValueElementComposite.getExpressionComposite(owner).getLayoutData()).exclude = true;
		// Only the expression composite's parent is laid out again, without recursion, after both
		// panels have changed.
		SelectValueElementComposite.getExpressionComposite(owner).getParent().layout(true);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
