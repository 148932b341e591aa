package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

    class ResetSortSelectionAdapter extends SelectionAdapter {

        final CommentsActionOwner owner;

        ResetSortSelectionAdapter(CommentsActionOwner commentsactionowner) {
            owner = commentsactionowner;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            ((ColumnSorter) CommentsActionOwner.getTableOf(owner).getSorter()).
                setSortField(0);
            ((ColumnSorter) CommentsActionOwner.getTableOf(owner).getSorter()).
                setAscending(CommentsActionOwner.isAscendingOf(owner));
            CommentsActionOwner.getTableOf(owner).refresh();
            // Sorts by field 0 using the stored direction, then flips it, so repeated clicks
            // alternate between ascending and descending.
            CommentsActionOwner.setAscendingOf(owner, !CommentsActionOwner.isAscendingOf(owner));
        }
    }
