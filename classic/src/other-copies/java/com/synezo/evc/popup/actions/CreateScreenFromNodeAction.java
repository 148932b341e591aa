/*
 * Popup action that creates a Screen named after a selected scenario page node. selectionChanged
 * stores the first selected element, taking the SCENARIOS editor's viewer selection in place of
 * the one passed in whenever that editor is registered. run looks up a screen with the page's name
 * in the current project. If there is none, it fills the first parameter of a NewPageOperation
 * with the name, executes it through the application command stack, finds the new screen and tells
 * the edit part through "create_element". Otherwise it shows a localized warning.
 */
package com.synezo.evc.popup.actions;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationFilledOperationCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class CreateScreenFromNodeAction implements IObjectActionDelegate {

    /**
     * Set by selectionChanged; run acts only when this is a ScenarioPageEditPart.
     */
    private EditPart editPart;
    private EVCProjectModel project;

    /**
     * Variables used for the translation of the messages
     */
    private final ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {

    }

    @Override
    public void run(IAction action) {
        // Fetched on every run before findScreen, which reads this field.
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (editPart instanceof ScenarioPageEditPart) {
            ScenarioPageEditPart editPartAux = (ScenarioPageEditPart) editPart;
            // The edit part's model is a notation node whose element is the scenario page.
            ScenarioPageImpl sPage = (ScenarioPageImpl) ((NodeImpl) editPartAux.getModel()).getElement();
            String pageName = sPage.getName();

            if (findScreen(pageName) == null) {
                NewPageOperation newPageOperation = new NewPageOperation(project, null);
                List<OperationParameter> newParameters = newPageOperation.getParametersToShow();

                OperationParameter param = newParameters.get(0);
                // The first parameter shown by the operation receives the page name.
                param.setValue((Object) pageName);

                CreationFilledOperationCommand fillOpCommand;
                fillOpCommand = new CreationFilledOperationCommand(newPageOperation, newParameters);
                Application.commandStack.executeCommand(fillOpCommand);

                // Looked up again by name after the command, which is what creates the screen.
                Screen screen = findScreen(pageName);

                // The edit part listens to the screen, so the "create_element" event, with the
                // screen as old value, reaches it.
                screen.addPropertyChangeListener(editPartAux);
                screen.firePropertyChange("create_element", screen, null);
            } else {
                String existingActionError = messages.getString("existingAction");
                MessageDialog2.showWarning(Application.getShell(), "", existingActionError);
            }
        }
    }

    private Screen findScreen(String name) {
        return project.getScreen(name);
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        if (EditorManager.getEditor(EditorType.SCENARIOS) != null) {
            selection = EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer().getSelection();
        }
        setEditPart((EditPart) ((StructuredSelection) selection).getFirstElement());
    }

    private void setEditPart(EditPart editPart) {
        this.editPart = editPart;
    }

}
