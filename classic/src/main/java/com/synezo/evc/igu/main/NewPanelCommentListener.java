package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.NewCommentOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a comment from a CommentsPanel: in the selection scope to the panel's commentable model,
 * in the all scope with no target.
 */
class NewPanelCommentListener extends SelectionAdapter {

    final CommentsPanel owner;

    NewPanelCommentListener(CommentsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        AbstractCommentableModel commentable = null;
        if (CommentsPanel.SELECTION_SCOPE.equalsIgnoreCase(CommentsPanel.getScope(owner)))
            commentable = CommentsPanel.getCommentableModel(owner);
        Application.commandStack.execute(new OperationCommand(new NewCommentOperation(commentable)));
        CommentsPanel.getTree(owner).setFocus();
    }
}
