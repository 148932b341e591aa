/*
 * Enables the owning ParameterTableComposite's delete button while at least one row is checked,
 * and disables it otherwise, rechecking after every check-column item action.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;

class TableEmptyStateListener implements ColumnItemListener{
	final ParameterTableComposite owner;

	TableEmptyStateListener(ParameterTableComposite parameterTableComposite) {
		owner = parameterTableComposite;
	}

	@Override
	public void onItemAction(Item item) {
        ParameterTableComposite.getDeleteButton(owner).setEnabled(!ParameterTableComposite.getTable(owner).getCheckColumn().getCheckedItems().isEmpty());
    }
}
