/*
 * Sorts the comments tree by sort field 4, reversing the direction on each click.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortToggleListener4 extends SelectionAdapter {
    final CommentsComposite2 owner;

    SortToggleListener4(CommentsComposite2 owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        ((CommentSorter) CommentsComposite2.getTreeViewer(owner).getSorter()).setSortField(4);
        ((CommentSorter) CommentsComposite2.getTreeViewer(owner).getSorter()).setAscending(CommentsComposite2.isSortAscending(owner));
        CommentsComposite2.getTreeViewer(owner).refresh();

        // The flag is flipped after sorting, so each click sorts with the stored direction and the
        // next click reverses it: a stored true sorts ascending now and descending next.
        CommentsComposite2.setSortAscending(owner, !CommentsComposite2.isSortAscending(owner));
    }
}
