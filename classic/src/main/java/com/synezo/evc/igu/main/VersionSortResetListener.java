/*
 * Applies the owner's stored direction and the number sort field to the tree's CommentSorter,
 * refreshes, then inverts the stored direction for the next click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts the comments editor's tree by the comment code column, toggling the order on each click.
 */
class VersionSortResetListener extends SelectionAdapter {
    VersionSortResetListener(final CommentsComposite2 owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        ((CommentSorter) CommentsComposite2.getTreeViewer(this.owner).getSorter()).setSortField(CommentSorter.SORT_NUMBER);
        ((CommentSorter) CommentsComposite2.getTreeViewer(this.owner).getSorter()).setAscending(CommentsComposite2.isSortAscending(this.owner));
        CommentsComposite2.getTreeViewer(this.owner).refresh();
        // Inverted only after the refresh: a true flag sorts this click ascending and leaves false
        // behind, so the next click sorts descending.
        CommentsComposite2.setSortAscending(this.owner, !CommentsComposite2.isSortAscending(this.owner));
    }

    private final CommentsComposite2 owner;
}
