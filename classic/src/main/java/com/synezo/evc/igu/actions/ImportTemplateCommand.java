/*
 * Undoable command for a template import. execute shows an ImportTemplateDialog bound to the
 * operation and keeps the dialog's return code, while undo, redo and both change lists delegate to
 * the operation held by CreationOperationCommand. The command counts as undoable only when the
 * dialog returned Window.OK.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ImportTemplateDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.List;

import org.eclipse.jface.window.Window;

class ImportTemplateCommand extends CreationOperationCommand {
    /**
     * Return code of the dialog opened in execute; getResult also returns it.
     */
    int result;
    /**
     * The action that created the command; it supplies the Operations bundle used for the dialog
     * title.
     */
    final ImportTemplateAction owner;

    ImportTemplateCommand(ImportTemplateAction _owner, ICreateTeamworkUnitOperation operation) {
        super(operation);
        this.owner = _owner;
    }

    @Override
    public void execute() {
        PFileDialog fileDialog = new PFileDialog(Application.getMainShell(), 4096);
        String[] filterExt = {"*.vpt"};
        fileDialog.setText(ImportTemplateAction.getOperationsBundle(owner).getString("importTemplate"));
        fileDialog.setFilterExtensions(filterExt);

        // The operation passed in must be an ImportTemplateOperation, or this cast throws.
        ImportTemplateDialog dialog = new ImportTemplateDialog(Application.getMainShell(), (ImportTemplateOperation) getOperation());
        result = dialog.openDialog();
    }
    
    @Override
    public void undo() {
        getOperation().undo();
    }

    @Override
    public void redo() {
        getOperation().redo();
    }

    /**
     * Change records for redo here and for undo below, both taken from the operation.
     */
    @Override
    public List<PropertyChangeRecord> getChanges() {
        return getOperation().getFirePropertiesRedo();
    }

    @Override
    public List<PropertyChangeRecord> getReverseChanges() {
        return getOperation().getFirePropertiesUndo();
    }

    /**
     * A cancelled dialog makes the command non-undoable.
     */
    @Override
    public boolean canUndo() {
        return (result == Window.OK) ? true : false;
    }

    @Override
    public int getResult() {
        return (result);
    }

}
