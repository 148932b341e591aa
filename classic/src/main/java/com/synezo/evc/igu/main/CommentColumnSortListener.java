package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts a CommentsPanel's comments by one CommentSorter field in the current direction, then flips
 * the flag so the next click on a column reverses the order.
 */
class CommentColumnSortListener extends SelectionAdapter {

    final CommentsPanel owner;
    private final int sortField;

    CommentColumnSortListener(CommentsPanel owner, int sortField) {
        this.owner = owner;
        this.sortField = sortField;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ((CommentSorter) CommentsPanel.getTable(owner).getSorter()).setSortField(sortField);
        ((CommentSorter) CommentsPanel.getTable(owner).getSorter()).setAscending(CommentsPanel.isSortAscending(owner));
        CommentsPanel.getTable(owner).refresh();
        CommentsPanel.setSortAscending(owner, !CommentsPanel.isSortAscending(owner));
    }
}
