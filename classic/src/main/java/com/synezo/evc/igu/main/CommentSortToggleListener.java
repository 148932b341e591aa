/*
 * Toggles sorting of the comments table by content: each click sets the table's sorter to the
 * content field in the owner's current direction, refreshes, then flips the stored direction for
 * the next click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommentSortToggleListener extends SelectionAdapter {

    final CommentsTabComposite owner;

    CommentSortToggleListener(CommentsTabComposite listener) {
	owner = listener;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
	((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter())
		.setSortField(CommentSorter.SORT_CONTENT);
	((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter())
		.setAscending(CommentsTabComposite.isAscendingOf(owner));
	// The table's sorter must be a CommentSorter, or the casts above throw ClassCastException.
	CommentsTabComposite.getTableOf(owner).refresh();

	// Flipped only after the refresh, so the first click sorts in the owner's initial direction
	// and the next click reverses it.
	CommentsTabComposite.setAscendingOf(owner, !CommentsTabComposite.isAscendingOf(owner));
    }

}
