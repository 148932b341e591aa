/*
 * Undoable command that runs a custom-component import through a dialog and keeps the resulting
 * operation for undo and redo. execute builds an ImportCustomComponentOperation for the owner's
 * project, hands it to ImportCustomComponentDialog and records how the dialog closed. undo and
 * redo delegate to that operation, so execute must run first or they fail on a null field.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.customComponents.ImportCustomComponentDialog;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ImportComponentAction extends Command {
    final ImportCustomComponentAction owner;

    ImportComponentAction(ImportCustomComponentAction owner) {
        this.owner = owner;
    }

    ImportCustomComponentOperation importOperation;
    int dialogResult;

    @Override
    public void execute() {
        FileDialog fileDialog = new FileDialog(Display.getDefault()
                .getActiveShell(), SWT.OPEN);
        String[] filterExtensions = new String[] { "*.vcc" }; //$NON-NLS-1$
        fileDialog.setText(this.owner.getBundle()
                .getString("importComponent")); //$NON-NLS-1$
        fileDialog.setFilterExtensions(filterExtensions);

        importOperation = new ImportCustomComponentOperation(
                ImportCustomComponentAction.getProject(this.owner));
        dialogResult = new ImportCustomComponentDialog(Display.getDefault()
                .getActiveShell(), importOperation).openDialog();
    }

    public void undo() {
        importOperation.undo();
    }

    public void redo() {
        importOperation.redo();
    }

    public boolean canUndo() {
        // Undo is offered only when the dialog closed with Window.OK; any other result, such as a
        // cancel, disables undo.
        if (dialogResult == Window.OK)
            return true;
        else
            return false;
    }
}
