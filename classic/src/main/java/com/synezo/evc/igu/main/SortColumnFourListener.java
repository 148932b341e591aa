package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Header-click handler that sorts the comments table by sort field 4. It gives the sorter the
 * owner's current direction, refreshes the table, and then flips the stored flag so the next click
 * reverses the order.
 */
class SortColumnFourListener extends SelectionAdapter
{


	final CommentsTabComposite owner;

	SortColumnFourListener(final CommentsTabComposite owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e)
	{

		((CommentSorter) CommentsTabComposite.getTableOf (owner).getSorter())
				.setSortField(4);
		((CommentSorter) CommentsTabComposite.getTableOf (owner).getSorter())
				.setAscending(CommentsTabComposite.isAscendingOf(owner));
		CommentsTabComposite.getTableOf (owner).refresh();
		// The flag is flipped after the refresh. For example, if it is true, this click sorts
		// ascending and stores false, so the next click sorts descending.
		CommentsTabComposite.setAscendingOf(owner, !CommentsTabComposite.isAscendingOf(owner));
	}
}
