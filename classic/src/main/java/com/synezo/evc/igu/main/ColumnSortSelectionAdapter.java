/*
 * On selection, sets the comments table's CommentSorter to sort field 3 in the panel's current
 * direction and then refreshes the table.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

    class ColumnSortSelectionAdapter extends SelectionAdapter {

        final CommentsPanel panel;

        ColumnSortSelectionAdapter(CommentsPanel commentsPanel) {
            panel = commentsPanel;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            ((CommentSorter) CommentsPanel.getTable(panel).getSorter()).setSortField(3);
            ((CommentSorter) CommentsPanel.getTable(panel).getSorter()).setAscending(CommentsPanel.isSortAscending(panel));
            CommentsPanel.getTable(panel).refresh();
            // The flag flips only after the refresh, so the next click sorts the other way and
            // repeated clicks alternate between ascending and descending.
            CommentsPanel.setSortAscending(panel, !CommentsPanel.isSortAscending(panel));
        }
    }
