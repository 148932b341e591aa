/*
 * On selection, resets the comments table's CommentSorter to sort field 0 in the owner's current
 * direction and then refreshes the table.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

    class ResetSortSelectionAdapter extends SelectionAdapter {

        final CommentsTabComposite owner;

        ResetSortSelectionAdapter(CommentsTabComposite commentsactionowner) {
            owner = commentsactionowner;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            ((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter()).
                setSortField(0);
            ((CommentSorter) CommentsTabComposite.getTableOf(owner).getSorter()).
                setAscending(CommentsTabComposite.isAscendingOf(owner));
            CommentsTabComposite.getTableOf(owner).refresh();
            // The flag flips after the refresh, so each further selection sorts field 0 in the
            // direction opposite to the last one.
            CommentsTabComposite.setAscendingOf(owner, !CommentsTabComposite.isAscendingOf(owner));
        }
    }
