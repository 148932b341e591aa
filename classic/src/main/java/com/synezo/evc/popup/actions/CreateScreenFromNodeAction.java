package com.synezo.evc.popup.actions;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationFilledOperationCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.ScreenAction;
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

/**
 * This class is performed when a Node in the Scenario
 * is right clicked and there is a ActionPage not linked with a Screen.
 * The system must create this Screen.
 */
public class CreateScreenFromNodeAction
        implements IObjectActionDelegate
{

    /** The edit part. */
    private EditPart                   editPart;

    /** The project. */
    private EVCProjectModel            project;
    private final ResourceBundle messages                 = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

    /**
     * Instantiates a new creates the screen from node action.
     */
    public CreateScreenFromNodeAction() {
    }

    /**
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     * org.eclipse.ui.IWorkbenchPart)
     */
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
        // The project is read again on every run, so the lookup and the new screen use the project
        // current at the time of the click.
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (editPart instanceof ScenarioPageEditPart) {
            ScenarioPageEditPart isp = (ScenarioPageEditPart) editPart;
            // The edit part's model is a notation node whose element is the scenario page; the
            // page's name is the screen name both looked up and created.
            ScenarioPageImpl scenarioPage = (ScenarioPageImpl) ((NodeImpl) isp.getModel()).getElement();
            // A screen is created only when the project has none with this name; otherwise an
            // error is shown and nothing changes.
            if (findScreen(scenarioPage.getName()) == null) {
                CreationFilledOperationCommand command;
                // Creamos una nueva operacion en funcion de la clase montada aqui
                NewPageOperation operation = new NewPageOperation(project, null);

                // Obtenemos los parametros de dicha operacion.
                List parameters = operation.getParametersToShow();

                ((OperationParameter) parameters.get(0)).setValue((Object) scenarioPage.getName());

                // The first parameter of the new page operation receives the page name, so the
                // created screen is named after the page.
                command = new CreationFilledOperationCommand(operation, parameters);
                // Publicamos la operacion
                Application.commandStack.execute(command);
                // The screen is looked up again after the command runs so the page edit part
                // listens to the screen just created; the "create_element" event then lets it
                // react.
                ScreenAction screen = findScreen(scenarioPage.getName());
                screen.addPropertyChangeListener(isp);
                screen.firePropertyChange("create_element", screen, null);
            } else {
                String text = messages.getString("existingAction");
                MessageDialog2.showError(Application.getShell(), "", text);
            }

        }
    }

    /**
     * Find screen.
     * 
     * @param name
     *            String
     * @return Screen
     */
    private ScreenAction findScreen(String name) {
        return project.findScreenByName(name);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // When the scenarios editor is open, its main viewer's selection replaces the one passed
        // in.
        if (EditorManager.getEditor(EditorType.SCENARIOS) != null) {
            selection = EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer().getSelection();
        }
        // Only the first selected element is kept.
        setEditPart((EditPart) ((StructuredSelection) selection).getFirstElement());
    }

    /**
     * Sets the edit part.
     * 
     * @param editPart1
     */
    private void setEditPart(EditPart editPart1) {
        this.editPart = editPart1;
    }

}
