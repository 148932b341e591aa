/*
 * Sorts the comments tree of a CommentsComposite2 by field 3 when its column header is selected.
 * It uses the composite's shared ascending flag and flips it after refreshing, so repeated clicks
 * alternate the order.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
	 * Listener for column 3 of the Comments Table
	 *
	 */
	class SortColumnThreeListener extends SelectionAdapter {
	    SortColumnThreeListener(final CommentsComposite2 owner) {
	        this.owner = owner;
        }

        @Override
		public void widgetSelected(final SelectionEvent e) {
			((CommentSorter)CommentsComposite2.getTreeViewer(this.owner).getSorter()).setSortField(3);
			((CommentSorter)CommentsComposite2.getTreeViewer(this.owner).getSorter()).setAscending(CommentsComposite2.isSortAscending(this.owner));
			CommentsComposite2.getTreeViewer(this.owner).refresh();
			// The ascending flag is shared with the other column listeners, so a click on a
			// different column continues the alternation rather than starting it over.
			CommentsComposite2.setSortAscending(this.owner, !CommentsComposite2.isSortAscending(this.owner));
		}

	    private final CommentsComposite2 owner;
	}
