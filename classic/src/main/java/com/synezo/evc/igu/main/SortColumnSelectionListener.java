/*
 * Sorts the requirements table by a fixed column when its header is clicked, alternating the
 * direction on each click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public  class SortColumnSelectionListener extends SelectionAdapter {
	private int column;
	final RequirementsPanel owner;

	protected SortColumnSelectionListener(RequirementsPanel panel,
			int column) {
		owner = panel;
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((RequirementSorter) RequirementsPanel.getTable(owner).getSorter()).setSortColumn(column);
		((RequirementSorter) RequirementsPanel.getTable(owner).getSorter()).setAscending(RequirementsPanel.isAscending(owner));
		RequirementsPanel.getTable(owner).refresh();
		// The flag is toggled after sorting, so if it starts true the first click sorts ascending
		// and the next one descending.
		RequirementsPanel.setAscending(owner ,!RequirementsPanel.isAscending(owner));
	}
}
