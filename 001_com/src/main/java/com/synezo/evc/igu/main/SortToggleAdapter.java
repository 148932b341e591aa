package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that sorts by the date column and inverts the sort order.
 */
class SortToggleAdapter extends SelectionAdapter {
    final CommentsComposite viewer;

    SortToggleAdapter(CommentsComposite viewer) {
        this.viewer = viewer;
    }

    /**
     * Sorts by the date column in the current direction, refreshes, then flips the stored flag, so
     * the next click sorts the other way.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // 5 is the date column
        ((CommentSorter) CommentsComposite.getTreeViewer(viewer).getSorter())
                .setSortField(5);
        ((CommentSorter) CommentsComposite.getTreeViewer(viewer).getSorter())
                .setAscending(CommentsComposite.isSortAscending(viewer));
        CommentsComposite.getTreeViewer(viewer).refresh();
        CommentsComposite.setSortAscending(viewer, !CommentsComposite.isSortAscending(viewer));
    }
}
