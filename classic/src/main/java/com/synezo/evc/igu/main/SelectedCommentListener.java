package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class SelectedCommentListener implements SelectionListener {

    SelectedCommentListener(CommentsComposite commentsComposite) {
        this.owner = commentsComposite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The selection is read from the table tree itself, not from the event, so the rows
        // selected at this moment are what count.
        TreeItem[] selection = CommentsComposite.getTreeViewer(this.owner).getTree().getSelection();
        if (selection.length == 1) {
            Comment comment = (Comment) selection[0].getData();
            // Only a single selected row is revealed. An empty or multiple selection is ignored,
            // and every row's data is taken to be a Comment.
            CommentsComposite.revealModel(comment.getBinding().getOwner());
        }
    }

    final CommentsComposite owner;
}
