/*
 * Imports comments into the owning tab's project through an undoable command and then refreshes
 * the tab's viewer. The import runs on the command stack of the user-interface editor's current
 * edit domain.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ImportCommentsOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImportCommentsListener implements SelectionListener {
    ImportCommentsListener(final CommentsTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
        final ImportCommentsOperation importOp = new ImportCommentsOperation(CommentsTab.getEditor(this.owner).getProjectModel().getComments_manager());
        // Wrapping the operation in an OperationCommand on the edit domain's command stack makes
        // the import part of that stack's undo history.
        final OperationCommand command = new OperationCommand(editDomain, importOp);
        editDomain.getCommandStack().execute(command);

        // Refreshes only after execute returns, so the viewer shows the imported comments.
        CommentsTab.getEditor(this.owner).refreshViewer();
    }

    private final CommentsTab owner;
}
