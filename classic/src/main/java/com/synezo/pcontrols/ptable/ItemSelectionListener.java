/*
 * Scrolls the PTable to the item carried by each selection event; events whose item is null return
 * early, so scrollToItem never receives null.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class ItemSelectionListener implements SelectionListener {
	
	final PTable owner;
	
	ItemSelectionListener(PTable pTable) {
		this.owner = pTable;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TableItem item = (TableItem) e.item;
		if (item == null) {
			return;
		}
		owner.scrollToItem(item);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

}
