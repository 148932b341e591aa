/*
 * Marks one imported struct for discarding. The pressed button's data holds a tree item, and that
 * item's index in the import dialog selects the struct in the dialog's list. The dialog's policy
 * buttons are then refreshed.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.importexport.Struct.Policy;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class DiscardPolicyListener implements SelectionListener {
	final ImportDialog policyTable;

	DiscardPolicyListener(ImportDialog table) {
		this.policyTable = table;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// The tree item index must line up with the list index, or the wrong struct changes.
		int itemIndex = policyTable.getItemIndex((TreeItem) ((PButton) e.getSource())
				.getData());
		ImportDialog.getDiscardStructsFor(policyTable).get(itemIndex).policy = Policy.discard;
		policyTable.updatePolicyButtons();

	}
}
