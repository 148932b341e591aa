/*
 * Mouse listener for the comments tree: a left-button double click with exactly one row selected
 * edits that row's comment through the application command stack, then redraws the row.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TreeItem;

class CommentDoubleClickListener implements MouseListener {

     final CommentsTabComposite owner;

    CommentDoubleClickListener(CommentsTabComposite owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent e) {
        // Button 1 is the primary button, so double clicks with any other button are ignored.
        if (e.button == 1) {
            TreeItem[] selection = CommentsTabComposite.getTableOf(owner).getTree().getSelection();
            // With no rows or several rows selected nothing happens, so the comment to edit is
            // never ambiguous.
            if (selection.length == 1) {
                TreeItem item = selection[0];
                Comment comment = (Comment) item.getData();
                ModifyCommentOperation modifyCommentOperation = new ModifyCommentOperation(comment);
                OperationCommand op = new OperationCommand(modifyCommentOperation);
                // The edit goes through the shared command stack instead of running the operation
                // directly.
                Application.commandStack.execute(op);
                // The second argument asks the viewer to update labels too, so the row's text
                // shows the edited comment.
                CommentsTabComposite.getTableOf(owner).refresh(comment, true);
            }
        }
    }

    public void mouseDown(MouseEvent e) {
    }

    public void mouseUp(MouseEvent e) {
    }
}
