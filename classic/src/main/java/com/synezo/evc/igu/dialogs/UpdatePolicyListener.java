/*
 * Counterpart of DiscardPolicyListener that sets the update policy. The pressed button's tree item
 * gives an index into the import dialog's struct list, that struct's policy changes, and
 * updatePolicyButtons refreshes the buttons.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.importexport.Struct.Policy;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class UpdatePolicyListener implements SelectionListener {
	final ImportDialog table;

	UpdatePolicyListener(ImportDialog table) {
		this.table = table;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		int itemIndex = table.getItemIndex((TreeItem) ((PButton) e.getSource()).getData());
		ImportDialog.getDiscardStructsFor(table).get(itemIndex).policy = Policy.update;
		table.updatePolicyButtons();

	}
}
