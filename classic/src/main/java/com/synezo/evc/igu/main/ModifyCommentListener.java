/*
 * Modifies the comment selected in the owning CommentsComposite. It runs a ModifyCommentOperation
 * as a command on the user-interface editor's command stack, so the change can be undone.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class ModifyCommentListener implements SelectionListener {
    

    ModifyCommentListener(CommentsComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
        // Do nothing
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // The user-interface editor's edit domain is used even though the comment is chosen in the
        // comments panel, so that editor's command stack records the change.
        EditDomain editDomain = EditorManager
                .getEditor(EditorType.USER_INTERFACE)
                .getCurrentEditDomain();

        TreeItem[] item = CommentsComposite.getTreeViewer(owner).getTree().getSelection();

        // Only a single selection is modified; none or several do nothing. The row's data must be
        // a Comment, or the cast fails.
        if (item.length == 1) {
            Comment commentsElement = (Comment) item[0].getData();
            ModifyCommentOperation modifyCommentOpearation = new ModifyCommentOperation(
                    commentsElement);

            OperationCommand interactionsRefreshCommand = new OperationCommand(editDomain,
                    modifyCommentOpearation);

            // Running the operation through the command stack, instead of calling it directly,
            // lets it be undone alongside the editor's other commands.
            editDomain.getCommandStack().execute(interactionsRefreshCommand);

        }

    }
    
    private final CommentsComposite owner;
}
