/*
 * Sorts the requirements tree on column 2 in the stored direction, refreshes it, then flips the
 * stored direction.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortToggleListener3 extends SelectionAdapter {

	final RequirementsComposite owner;

	SortToggleListener3(RequirementsComposite owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter()).setSortColumn(2);
		((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter()).setAscending(RequirementsComposite.isSortAscending(owner));
		RequirementsComposite.getTreeViewer(owner).refresh();
		// Flipping after the refresh means the first click uses the current direction and the next
		// click the opposite one.
		RequirementsComposite.setSortAscending(owner, !RequirementsComposite.isSortAscending(owner));
	}
}
