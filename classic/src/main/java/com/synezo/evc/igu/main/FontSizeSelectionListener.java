/*
 * When the widget is selected, sorts the owner's requirement tree by sort column 6 in the
 * currently stored direction, refreshes the tree, and then flips that direction so the next
 * selection sorts the opposite way.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FontSizeSelectionListener extends SelectionAdapter {
	final RequirementsComposite owner;

	FontSizeSelectionListener(RequirementsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter()).setSortColumn(6);

		((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter())
				.setAscending(RequirementsComposite.isSortAscending(owner));
		// The tree is refreshed before the flag is flipped, so this click uses the direction that
		// was stored before it.
		RequirementsComposite.getTreeViewer(owner).refresh();
		RequirementsComposite.setSortAscending(owner, !RequirementsComposite.isSortAscending(owner));
	}
}
