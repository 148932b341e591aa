/*
 * On selection, clears the expression items, sets the owner's loading flag, and shows the
 * add-expression text again in place of the expression container, relaying out the root composite.
 * It reverses the swap made by ExpandOnMouseUpListener, and each control changes visibility and
 * GridData.exclude as a pair.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Clears the expression and shows the add-expression text on selection.
 */
class ExpandOnSelectListener implements SelectionListener {
	/**
	 * Owner composite instance.
	 */
	final SelectValueElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            owner composite instance
	 */
	ExpandOnSelectListener(SelectValueElementComposite parent) {
		owner = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SelectValueElementComposite.clearExpressionItemsOf(owner);
		// The flag is set only after the items are cleared, and nothing here sets it back to
		// false.
		owner.loading = true;
		((GridData) SelectValueElementComposite.getAddExpressionText(owner).getLayoutData()).exclude = false;
		SelectValueElementComposite.getAddExpressionText(owner).setVisible(true);
		((GridData) SelectValueElementComposite.getExpressionContainer(owner).getLayoutData()).exclude = true;
		SelectValueElementComposite.getExpressionContainer(owner).setVisible(false);
		// A recursive layout from the root recomputes both the shown text and the excluded
		// container.
		SelectValueElementComposite.getRootComposite(owner).layout(true, true);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
