/*
 * Undoable command that lets the user create a data listing from the owner's operation, first
 * offering to create a business object when none exist. The second parameter to show lists the
 * available objects. If that list is empty, the user is asked; on yes, the business objects
 * palette or the objects view is brought up and a new business object operation runs before the
 * parameters are read again. A dialog then collects the parameters, and its return code, kept in
 * the owner's style field, decides both whether the operation runs and whether undo is allowed.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.dialogs.NewListingDialog;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BusinessObjectsPalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorMenuManager;
import org.eclipse.ui.internal.WorkbenchWindow;

public class NewBusinessObjectCommand extends UpdateLastDateCommand {

    private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    final NewDataListAction owner;

    public NewBusinessObjectCommand(NewDataListAction owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void execute() {
        List parameters = owner.operation.getParametersToShow();
        // Index 1 assumes at least two parameters; with fewer, an IndexOutOfBoundsException is
        // thrown.
        List values = ((OperationParameter) parameters.get(1)).getPossibleValues();
        if (values.isEmpty()) {
            String warningMessage = errorMessages.getString("noObjects");

            boolean seeTab = MessageDialog2.showQuestion(Display.getDefault().getActiveShell(), "", warningMessage);

            if (seeTab) {
                LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);

                // openPalette returns the palette; when it is not visible, the objects entry of
                // the View menu is toggled instead, found by its localized label.
                if (!editor.getDoublePaletteComposite().getPaletteManager().openPalette(BusinessObjectsPalette.BUSINESS_OBJECTS_PALETTE).isVisible2()) {
                    ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

                    WorkbenchWindow window1 = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    MenuManager menuBar = window1.getMenuManager();

                    EditorMenuManager manager = (EditorMenuManager) ((SubContributionItem) menuBar.find("view")).getInnerItem();
                    ActionContributionItem objectTreeItem = (ActionContributionItem) manager.find(mainBundle.getString("objects"));
                    IAction action = objectTreeItem.getAction();

                    // The checked state is flipped before run, as a click on a check menu item
                    // would do.
                    action.setChecked(!action.isChecked());
                    action.run();
                }

                NewBoOperationAction action = new NewBoOperationAction(editor.getEVCProjectModel().getBusiness_objects_manager(),
                        editor.getCurrentEditDomain());

                action.run();

                // Read again because the new business object may now appear among the possible
                // values; if the user declined or none was made, values stays empty and no dialog
                // opens.
                parameters = owner.operation.getParametersToShow();
                values = ((OperationParameter) parameters.get(1)).getPossibleValues();
            }
        }

        if (!values.isEmpty()) {
            NewListingDialog dialog;
            EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

            dialog = new NewListingDialog(NewDataListAction.getShellOf(owner), parameters, model);
            // Only a return of 0 applies the dialog's parameters; any other code leaves the
            // operation untouched and disables undo.
            owner.style = dialog.open();
            if (owner.style == 0) {
                List params = dialog.getParameters();
                owner.operation.doOperation(params);
            }
        }
    }

    @Override
    public void undo() {
        owner.operation.undo();
    }

    @Override
    public void redo() {
        owner.operation.redo();
    }

    @Override
    public boolean canUndo()
    {
        if (owner.style == 0)
            return true;
        else
            return false;
    }

}
