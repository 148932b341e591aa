/*
 * Sorts the requirements tree by the clicked column. It sets the column and the panel's ascending
 * flag on the tree's RequirementSorter, refreshes the tree, and then flips the flag.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener of selection events coming from the table columns
 *
 */
public class ColumnSortSelectionListener extends SelectionAdapter {

	/**
	 * Index of the column
	 */
	private int columnIndex;
	final RequirementsTreePanel tableHolder;

	protected ColumnSortSelectionListener(RequirementsTreePanel tableHolder, int columnIndex) {
		super();
		this.tableHolder = tableHolder;
		this.columnIndex = columnIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {

		((RequirementSorter) RequirementsTreePanel.tableOf(tableHolder).
				getSorter()).setSortColumn(columnIndex);
		((RequirementSorter) RequirementsTreePanel.tableOf(tableHolder).
				getSorter()).setAscending(RequirementsTreePanel.isSortAscending(tableHolder));
		RequirementsTreePanel.tableOf(tableHolder).refresh();
		// All columns share this one flag, and it is flipped after the refresh, so successive
		// clicks alternate ascending and descending even when they are on different columns.
		RequirementsTreePanel.setSortAscending(tableHolder, !RequirementsTreePanel.
				isSortAscending(tableHolder));
	}

}
