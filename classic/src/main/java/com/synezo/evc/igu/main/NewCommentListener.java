package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.NewRequirementCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewCommentListener implements SelectionListener {

    NewCommentListener(CommentsComposite commentsComposite) {
        this.owner = commentsComposite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * Executes a new requirement comment operation for the single selected
     * comment on the user interface editor's command stack.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        TreeSelection treeSelection = (TreeSelection) CommentsComposite.getTreeViewer(this.owner).getSelection();
        // Acts only when exactly one row is selected, and that row's element must be a
        // Comment.
        if (treeSelection.size() == 1) {
            Comment comment = (Comment) treeSelection.getFirstElement();
            // The operation always runs on the user interface editor's command stack, whichever
            // editor is active, so its undo lives there.
            EditDomain domain = EditorManager.getEditor(EditorType.USER_INTERFACE)
                    .getCurrentEditDomain();
            NewRequirementCommentOperation newCommentOperation = new NewRequirementCommentOperation(comment);
            // The operation is wrapped so it can be executed and undone through the GEF command
            // stack.
            OperationCommand operationCommand = new OperationCommand(domain, newCommentOperation);
            domain.getCommandStack().execute(operationCommand);
        }
    }

    final CommentsComposite owner;
}
