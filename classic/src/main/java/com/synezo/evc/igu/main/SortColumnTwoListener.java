package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Header-click handler for sort field 2. It works on either a comments tab table or a
 * CommentsComposite2 tree viewer, and each constructor sets exactly one target and leaves the
 * other null. Both paths apply the current direction, refresh, and then toggle the stored
 * direction.
 */
class SortColumnTwoListener extends SelectionAdapter
{

	/**
	 * Null when the listener was built for a CommentsComposite2.
	 */
	final CommentsTabComposite owner;

	/**
	 * The comments editor whose date column this listener sorts; null for a comments tab.
	 */
	private final CommentsComposite2 composite;

	SortColumnTwoListener(final CommentsTabComposite owner)
	{
		this.owner = owner;
		this.composite = null;

	}

	SortColumnTwoListener(final CommentsComposite2 composite)
	{
		this.owner = null;
		this.composite = composite;
	}

	@Override
	public void widgetSelected(final SelectionEvent e)
	{
		// The tree-viewer target is checked first and returns early, so the table code below runs
		// only for the tab constructor.
		if (composite != null) {
			((CommentSorter) CommentsComposite2.getTreeViewer(composite).getSorter()).setSortField(2);
			((CommentSorter) CommentsComposite2.getTreeViewer(composite).getSorter()).setAscending(CommentsComposite2.isSortAscending(composite));
			CommentsComposite2.getTreeViewer(composite).refresh();
			// The toggle happens after the refresh, so the direction just used is inverted for the
			// next click.
			CommentsComposite2.setSortAscending(composite, !CommentsComposite2.isSortAscending(composite));
			return;
		}

		((CommentSorter) CommentsTabComposite.getTableOf (owner).getSorter())
				.setSortField(2);
		((CommentSorter) CommentsTabComposite.getTableOf (owner).getSorter())
				.setAscending(CommentsTabComposite.isAscendingOf(owner));
		CommentsTabComposite.getTableOf (owner).refresh();
		CommentsTabComposite.setAscendingOf(owner, !CommentsTabComposite.isAscendingOf(owner));

	}

}
