/*
 * Each click installs a new SearchResultSorter on the result table with the current direction,
 * then flips it. The first click sorts with ascending false, the next with true.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SortToggleListener implements SelectionListener {

	final SearchDialog owner;

	boolean ascending;

	SortToggleListener(SearchDialog owner) {

		this.owner = owner;

		ascending = false;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		SearchDialog.getResultTable(owner).setSorter(new SearchResultSorter(owner, ascending));
		ascending = !ascending;
	}

}
