package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Sorts the results of the search dialog by name when the second column header is clicked, each
 * click reversing the order.
 */
class SortToggleListener2 implements SelectionListener {
	final SearchDialog owner;
	boolean ascending;

	SortToggleListener2(SearchDialog owner) {
		this.owner = owner;
		ascending = false;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SearchDialog.getResultTable(owner).setSorter(new ModelNameSorter(owner, ascending));
		ascending = !ascending;
	}
}
