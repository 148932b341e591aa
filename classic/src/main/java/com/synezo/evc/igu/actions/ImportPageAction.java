/*
 * Undoable GEF command that imports a page into the project of the owning ImportScreenAction.
 * execute creates an import operation for that project, opens ImportPageDialog on it and keeps the
 * dialog's return code. undo and redo forward to that operation, and canUndo is true only when the
 * stored code is 0.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.ImportPageDialog;
import com.synezo.evc.operations.ImportPageActionOperation;

import java.io.File;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ImportPageAction extends Command {
    int result;
    ImportPageActionOperation operation;
    final ImportScreenAction importScreenAction;

    ImportPageAction(ImportScreenAction action) {
        this.importScreenAction = action;
    }

    @Override
    public void execute() {
        FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
        fileDialog.setFileName(new File("*.vpa").getAbsolutePath());
        String[] strings = {"*.vpa"};
        fileDialog.setText(ImportScreenAction.getBundle(this.importScreenAction).getString("importPage"));
        fileDialog.setFilterExtensions(strings);
        this.operation = new ImportPageActionOperation(ImportScreenAction.getProject(this.importScreenAction));
        // The stored return code is what canUndo compares with 0.
        this.result = new ImportPageDialog(Display.getDefault().getActiveShell(),
                this.operation).open();
    }

    @Override
    public void undo() {
        // Requires execute to have run first, because operation is null until then.
        this.operation.undo();
    }

    @Override
    public void redo() {
        this.operation.redo();
    }

    @Override
    public boolean canUndo() {
        return this.result == 0;
    }
}
