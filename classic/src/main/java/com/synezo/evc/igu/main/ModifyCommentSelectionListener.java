/*
 * On selection, wraps a ModifyCommentOperation for the comment fixed at construction in an
 * OperationCommand and executes it on the application's shared command stack.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ModifyCommentSelectionListener implements SelectionListener {
    final CommentsTabComposite owner;

    private final Comment comment;

    ModifyCommentSelectionListener(CommentsTabComposite tableComposite2, Comment c) {
        owner = tableComposite2;
        comment = c;
    }

    public void widgetSelected(SelectionEvent e) {
        ModifyCommentOperation op = new ModifyCommentOperation(comment);
        OperationCommand cmd = new OperationCommand(op);
        // Going through the shared command stack, rather than running the operation directly,
        // places this change in the same sequence as the other commands executed there.
        Application.commandStack.execute(cmd);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
