package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByColumnTwoListener extends SelectionAdapter {

	final RequirementListView view;

	SortByColumnTwoListener(RequirementListView view) {
		this.view = view;
	}

	/**
	 * Sorts by column 2 in the current direction, then flips the stored flag so the next click
	 * reverses the order. The viewer's sorter must be a RequirementSorter.
	 */
	public void widgetSelected(SelectionEvent e) {
			((RequirementSorter)RequirementListView.getViewer(view).getSorter()).setSortColumn(2);
			((RequirementSorter)RequirementListView.getViewer(view).getSorter()).setAscending(RequirementListView.isAscending(view));
			RequirementListView.getViewer(view).refresh();
			RequirementListView.setAscending(view, !RequirementListView.isAscending(view));
		}

	}
