package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortOrderSelectionAdapter extends SelectionAdapter {


    final CommentsComposite owner;

    SortOrderSelectionAdapter(CommentsComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
            ((CommentSorter) CommentsComposite.getTreeViewer(owner).getSorter()).setSortField(2);
            ((CommentSorter) CommentsComposite.getTreeViewer(owner).getSorter()).setAscending(CommentsComposite.isSortAscending(owner));
            CommentsComposite.getTreeViewer(owner).refresh();
            // The flag is flipped after the refresh, so each click sorts by field 2 in the
            // direction opposite to the previous click.
            CommentsComposite.setSortAscending(owner, !CommentsComposite.isSortAscending(owner));

    }



}
