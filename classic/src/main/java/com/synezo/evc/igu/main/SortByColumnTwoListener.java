/*
 * Sorts the requirements table by column 2, refreshes it and flips the direction. The flag is the
 * same panel flag that column one's listener toggles, so a first click may sort either way.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByColumnTwoListener extends SelectionAdapter {

	final RequirementsPanel view;

	SortByColumnTwoListener(RequirementsPanel view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
			((RequirementSorter)RequirementsPanel.getTable(view).getSorter()).setSortColumn(2);
			((RequirementSorter)RequirementsPanel.getTable(view).getSorter()).setAscending(RequirementsPanel.isAscending(view));
			RequirementsPanel.getTable(view).refresh();
			RequirementsPanel.setAscending(view, !RequirementsPanel.isAscending(view));
		}

	}
