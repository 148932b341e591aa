/*
 * Button listener that creates a new comment through the application command stack. When built for
 * a comments composite in "selection" mode, the comment is attached to that composite's selected
 * model and the composite's table then gets focus. When built for a comments tab, the comment is
 * attached to no element.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.NewCommentOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewCommentSelectionListener implements SelectionListener {

    final CommentsComposite owner;

    /**
     * The comments tab that asks for a comment on no element; null for the comments composite.
     */
    private final CommentsTab tab;

    NewCommentSelectionListener(CommentsComposite owner) {
        this.owner = owner;
        this.tab = null;
    }

    NewCommentSelectionListener(CommentsTab tab) {
        this.owner = null;
        this.tab = tab;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A null commentable gives a free comment that is bound to no element.
        AbstractCommentableModel commentable = null;
        if (owner != null && CommentsComposite.getSelectionMode(owner) == "selection")
            commentable = CommentsComposite.getSelectedModel(owner);
        NewCommentOperation newCommentOperation = new NewCommentOperation(commentable);
        OperationCommand op = new OperationCommand(newCommentOperation);
        Application.commandStack.execute(op);
        // Only the composite variant has a table to focus.
        if (owner != null)
            CommentsComposite.getTable2(owner).setFocus();
    }
}
