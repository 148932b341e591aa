/*
 * Sorts the comments tree of a CommentsComposite2 by field 1 when the column header is selected,
 * alternating between ascending and descending order on each click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortColumnOneListener extends SelectionAdapter {
    SortColumnOneListener(final CommentsComposite2 owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        ((CommentSorter) CommentsComposite2.getTreeViewer(this.owner).getSorter()).setSortField(1);
        ((CommentSorter) CommentsComposite2.getTreeViewer(this.owner).getSorter()).setAscending(CommentsComposite2.isSortAscending(this.owner));
        CommentsComposite2.getTreeViewer(this.owner).refresh();
        // Flipping the flag after the refresh means that the next click sorts in the opposite
        // direction.
        CommentsComposite2.setSortAscending(this.owner, !CommentsComposite2.isSortAscending(this.owner));
    }

    private final CommentsComposite2 owner;
}
