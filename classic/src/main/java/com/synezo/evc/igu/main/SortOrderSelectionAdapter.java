/*
 * Sort button handler: it sorts the comments table on sort field 2 in the panel's current
 * direction, refreshes the table, then flips the stored direction so the next click sorts the
 * other way.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortOrderSelectionAdapter extends SelectionAdapter {


    final CommentsPanel owner;

    SortOrderSelectionAdapter(CommentsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
            ((CommentSorter) CommentsPanel.getTable(owner).getSorter()).setSortField(2);
            ((CommentSorter) CommentsPanel.getTable(owner).getSorter()).setAscending(CommentsPanel.isSortAscending(owner));
            CommentsPanel.getTable(owner).refresh();
            CommentsPanel.setSortAscending(owner, !CommentsPanel.isSortAscending(owner));

    }



}
