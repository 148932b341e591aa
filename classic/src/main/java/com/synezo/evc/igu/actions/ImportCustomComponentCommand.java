/*
 * Creation command for ImportCustomComponentAction. execute opens an ImportCustomComponentDialog
 * bound to the wrapped operation and keeps the dialog's return code in result4. That code decides
 * canUndo and is returned from getResult. Undo, redo and both property-change lists delegate
 * straight to the wrapped operation.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.customComponents.ImportCustomComponentDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * <p>Command for the Import Custom Component operation.</p>
 * 
 */
class ImportCustomComponentCommand extends CreationOperationCommand {
    
    final ImportCustomComponentAction owner;
    
    /**
     * Return code of the import dialog; it stays 0 until execute runs.
     */
    int result4;
    
    ImportCustomComponentCommand(ImportCustomComponentAction owner, ICreateTeamworkUnitOperation operation) {
        super(operation);
        this.owner = owner;
    }
    
    @Override
    public void execute() {
        PFileDialog fd = new PFileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 4096, Application.getShell().getLocation());
        String[] extenxionsFilter2 = { "*.vcc" };

        fd.setText(owner.getBundle().getString("importComponent"));
        fd.setFilterExtensions(extenxionsFilter2);

        ImportCustomComponentDialog dlg = new ImportCustomComponentDialog(Application.getShell(),
                                                                          (ImportCustomComponentOperation)getOperation());
        // execute does not call the operation itself; its only stored outcome is the dialog's
        // return code.
        result4 = dlg.openDialog();
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo() {
        // Undo and redo bypass the superclass and call the operation directly.
        getOperation().undo();
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    @Override
    public void redo() {
        getOperation().redo();
    }
    
    @Override
    public List<PropertyChangeRecord> getChanges() {
        return getOperation().getFirePropertiesRedo();
    }
    
    @Override
    public List<PropertyChangeRecord> getReverseChanges() {
        return getOperation().getFirePropertiesUndo();
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#canUndo()
     */
    @Override
    public boolean canUndo() {
        // Only a dialog closed with WizardDialog.OK makes the command undoable; any other return
        // code gives false.
        if (result4 == WizardDialog.OK) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public int getResult() {
        return result4;
    }
}
