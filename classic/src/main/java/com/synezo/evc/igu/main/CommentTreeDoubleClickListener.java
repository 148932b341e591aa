/*
 * Turns a left-button double-click on exactly one comment row into an edit. It runs a
 * ModifyCommentOperation, wrapped in an OperationCommand, on the shared Application.commandStack,
 * then refreshes that comment's row in the owner's tree viewer.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A left-button double-click on one comment of a CommentsComposite's tree edits it, then
 * refreshes its row.
 */
class CommentTreeDoubleClickListener extends MouseAdapter {
    final CommentsComposite owner;

    CommentTreeDoubleClickListener(CommentsComposite owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        // Button 1 is the left mouse button; double-clicks with any other button do nothing.
        if (e.button == 1) {
            TreeItem[] selection = CommentsComposite.getTreeViewer(owner).getTree().getSelection();
            // A multiple selection, an empty one, or a row whose data is not a Comment is ignored.
            if (selection.length == 1 && selection[0].getData() instanceof Comment) {
                Comment comment = (Comment) selection[0].getData();
                Application.commandStack.execute(new OperationCommand(new ModifyCommentOperation(comment)));
                // Passing updateLabels true makes the viewer recompute the row's texts, so it
                // shows the comment after the edit.
                CommentsComposite.getTreeViewer(owner).refresh(comment, true);
            }
        }
    }
}
