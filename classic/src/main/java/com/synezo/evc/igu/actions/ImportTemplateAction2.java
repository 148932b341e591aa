/*
 * Undoable GEF command that imports a template into the project of the owning
 * ImportTemplateAction. execute creates an import operation for that project, opens
 * ImportTemplateDialog on it and keeps the value returned by openDialog. undo and redo forward to
 * the operation, which exists only after execute, and canUndo is true only when that value is 0.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ImportTemplateDialog;
import com.synezo.evc.operations.ImportTemplateOperation;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ImportTemplateAction2 extends Command {
    ImportTemplateOperation operation;
    int result;
    final ImportTemplateAction importTemplateAction;

    ImportTemplateAction2(ImportTemplateAction importTemplateAction) {
        this.importTemplateAction = importTemplateAction;
    }

    @Override
    public void execute() {
        FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
        String[] strings = {"*.vpt"};
        fileDialog.setText(ImportTemplateAction.getOperationsBundle(this.importTemplateAction).getString("importTemplate"));
        fileDialog.setFilterExtensions(strings);
        this.operation = new ImportTemplateOperation(ImportTemplateAction.getProject(this.importTemplateAction));
        this.result = new ImportTemplateDialog(Display.getDefault().getActiveShell(),
                this.operation).openDialog();
    }

    @Override
    public void undo() {
        this.operation.undo();
    }

    @Override
    public void redo() {
        this.operation.redo();
    }

    @Override
    public boolean canUndo() {
        // Before execute runs, result still holds its default 0, so canUndo already returns true
        // while operation is null.
        return this.result == 0;
    }
}
