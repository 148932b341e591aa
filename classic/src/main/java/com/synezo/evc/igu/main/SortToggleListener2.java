package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts the comments table by sort field 1, alternating the order on each selection.
 */
class SortToggleListener2 extends SelectionAdapter {
	final CommentsTabComposite owner;

	/**
	 * The requirements view whose owner column this listener sorts; null for a comments table.
	 */
	private final RequirementsComposite requirements;

	SortToggleListener2(CommentsTabComposite owner) {
		this.owner = owner;
		this.requirements = null;
	}

	SortToggleListener2(RequirementsComposite requirements) {
		this.owner = null;
		this.requirements = requirements;
	}

	/**
	 * Sorts the table by the first sort field with the current order,
	 * then toggles the order for the next selection
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (requirements != null) {
			((RequirementSorter) RequirementsComposite.getTreeViewer(requirements).getSorter()).setSortColumn(1);
			((RequirementSorter) RequirementsComposite.getTreeViewer(requirements).getSorter()).setAscending(RequirementsComposite.isSortAscending(requirements));
			RequirementsComposite.getTreeViewer(requirements).refresh();
			RequirementsComposite.setSortAscending(requirements, !RequirementsComposite.isSortAscending(requirements));
			return;
		}
		((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter()).setSortField(1);

		((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter()).setAscending(CommentsTabComposite.isAscendingOf(owner));

		CommentsTabComposite.getTableOf(owner).refresh();
		// The order is flipped only after the refresh, so this click sorts with the stored value
		// and the next one reverses it.
		CommentsTabComposite.setAscendingOf(owner, !CommentsTabComposite.isAscendingOf(owner));
	}
}
