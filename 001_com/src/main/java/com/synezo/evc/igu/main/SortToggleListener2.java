package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts the comments table by sort field 1, alternating the order on each selection.
 */
class SortToggleListener2 extends SelectionAdapter {
	final CommentsActionOwner owner;

	SortToggleListener2(CommentsActionOwner owner) {
		this.owner = owner;
	}

	/**
	 * Sorts the table by the first sort field with the current order,
	 * then toggles the order for the next selection
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		((CommentSorter) CommentsActionOwner.getTableOf(owner).getSorter()).setSortField(1);

		((CommentSorter) CommentsActionOwner.getTableOf(owner).getSorter()).setAscending(CommentsActionOwner.isAscendingOf(owner));

		CommentsActionOwner.getTableOf(owner).refresh();
		// The order is flipped only after the refresh, so this click sorts with the stored value
		// and the next one reverses it.
		CommentsActionOwner.setAscendingOf(owner, !CommentsActionOwner.isAscendingOf(owner));
	}
}
