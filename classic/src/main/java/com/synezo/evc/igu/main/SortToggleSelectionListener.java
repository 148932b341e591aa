/*
 * Sorts the requirements tree on column 7 using the host's stored direction, refreshes the viewer,
 * then inverts that direction for the next click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortToggleSelectionListener extends SelectionAdapter {
	final RequirementsComposite host;

	SortToggleSelectionListener(RequirementsComposite host) {
		this.host = host;
	}

	/**
	 * If the flag is false now, this click sorts descending and sets the flag to true, so the
	 * following click sorts ascending.
	 */
	public void widgetSelected(SelectionEvent event) {
		// The user has reselected the column,
		// so toggle the sort direction
		((RequirementSorter) RequirementsComposite.getTreeViewer(host).getSorter())
				.setSortColumn(7);
		((RequirementSorter) RequirementsComposite.getTreeViewer(host).getSorter())
				.setAscending(RequirementsComposite.isSortAscending(host));
		RequirementsComposite.getTreeViewer(host).refresh();
		RequirementsComposite.setSortAscending(host,
				!RequirementsComposite.isSortAscending(host));
	}
}
