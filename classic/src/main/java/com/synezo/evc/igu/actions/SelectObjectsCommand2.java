/*
 * Command for NewDataListAction that gathers parameters and runs the owner's operation. execute
 * reads the possible values of the operation's second parameter. If there are none, it asks
 * whether to create one, showing the business-objects palette and running NewBoOperationAction,
 * then reads the values again. With values available it opens NewDataViewDialog, stores the
 * dialog's result in the owner's style field, and runs the operation on OK. Undo, redo, change
 * records and focus models all delegate to the owner's operation, and canUndo depends on the
 * stored style.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.gui.dialogs.NewDataViewDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Command that selects objects for the Action.
 *
 */
public class SelectObjectsCommand2 extends BaseCommand {

    /**
     * Localised error texts; only the noObjects message is read.
     */
    private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$

    /**
     * Shared state: this command reads owner.operation and writes owner.style.
     */
    final NewDataListAction owner;

    /**
     * Create a new command.
     */
    public SelectObjectsCommand2(NewDataListAction owner) {
        super();
        this.owner = owner;
    }

    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute() {

        // first check if some object can be selected.
        List listparams = owner.operation.getParametersToShow();


        // Index 1 needs at least two parameters, or an IndexOutOfBoundsException is thrown, and
        // the second parameter must be an OperationParameter.
        List preload = ( (OperationParameter)listparams.get(1)).getPossibleValues();


        if (preload.isEmpty()){
            // A negative answer leaves preload empty, so no dialog opens and only super.execute
            // runs.
            if (MessageDialog2.showQuestion(Application.getShell(), "", errorMessages.getString("noObjects"))){
                LayoutEditor le = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
                BasePalette bo_palette = le.getDoublePaletteComposite()
                                            .getPaletteManager()
                                            .getPalette("BusinessObjectsPalette");
                // The palette is shown only when it is not already visible.
                if (!bo_palette.isVisible2()){
                    bo_palette.show();
                }
                NewBoOperationAction action = new NewBoOperationAction(le.getEVCProjectModel()
                                                                            .getBusiness_objects_manager(),
                                                                       le.getCurrentEditDomain());
                action.run();
                // The parameters are fetched again so that a business object created by the action
                // can appear among the possible values.
                listparams = owner.operation.getParametersToShow();
                preload = ( (OperationParameter)listparams.get(1)).getPossibleValues();
            }
        }

        // launches the dialog for parameters dialog if the list is not empty
        if (!preload.isEmpty()){
            Shell shell = NewDataListAction.getShellOf(owner);
            EVCProjectModel pm = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
            NewDataViewDialog dialog = new NewDataViewDialog(shell, listparams, pm, true);
            // The return code is kept on the owner so that canUndo can read it later.
            owner.style = dialog.openDialog();

            if (owner.style == WizardDialog.OK) {
                List list = dialog.getParameters();
                owner.operation.doOperation(list);
            }
        }
        // super.execute runs on every path, including when the dialog was cancelled or never
        // shown.
        super.execute();
    }

    @Override
    public List<AbstractModel> getModels() {
        // Returns a new list filled with the operation's current selection models.
        ArrayList lista = new ArrayList();
        lista.addAll(owner.operation.getSelectionModels());
        return lista;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // Undo reports no selection models.
        return new ArrayList<AbstractModel>();
    }

    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo() {
        owner.operation.undo();
        super.undo();
    }

    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    @Override
    public void redo() {
        // After re-running the operation, redo ends with super.execute, the same as execute does.
        owner.operation.redo();
        super.execute();
    }

    @Override
    public boolean canUndo() {
        // Example: a cancelled dialog stores a non-OK code, so canUndo returns false.
        if (owner.style == WizardDialog.OK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<PropertyChangeRecord> getForwardChanges() {
        return owner.operation.getFirePropertiesRedo();
    }

    @Override
    public List<PropertyChangeRecord> getReverseChanges() {
        return owner.operation.getFirePropertiesUndo();
    }

    @Override
    public AbstractModel getUndoSelectedModel() {
        return owner.operation.getFocusModelUndo();
    }

    @Override
    public AbstractModel getFirstModel() {
        return owner.operation.getFocusModelRedo();
    }

}
