/*
 * Menu action that opens a new prototype from a dialog and shares it right away. On dialog code 1
 * it may show the welcome window. On any other code it closes the open project, empties the
 * workspace directory, opens the project the dialog describes and runs a share action on it.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.actions.NewProjectAction;
import com.synezo.evc.gui.dialogs.NewPrototypeDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.file.FileUtils;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class NewTeamworkProjectAction extends TeamworkAction implements ActionFactory.IWorkbenchAction {
    public static final String NEW_PROJECT_ACTION_ID = "com.synezo.evc.igu.actions.NewTeamworkProject";

    public NewTeamworkProjectAction() {
        super(null);
        this.setId("com.synezo.evc.igu.actions.NewTeamworkProject");
        this.setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("newSharedProject"));
    }

    @Override
    public void run() {
        IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        NewPrototypeDialog dlg = new NewPrototypeDialog(win.getShell());
        switch(dlg.openDialog()) {
        case 1:
            // The welcome action runs only when no editor is open and the showWelcomeWindow
            // preference is true; a missing registry entry is ignored.
            if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() == null && EVCPlugin.getDefault().getPreferenceStore().getBoolean("showWelcomeWindow")) {
                IAction action = Application.actionContributionManager.getActionRegistry().getAction("openWelcomeWindowAction");
                if (action != null) {
                    action.run();
                }
            }

            return;
        default:
            EVCProjectManagerModel epmm = EVCProjectManagerModel.getEvcProjectManagerModel();
            boolean canOpen = true;
            // With an editor open, the current project is closed first; if closeAction reports it
            // still open, the workspace is left untouched and nothing is opened.
            if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null) {
                CloseProjectAction closeAction = new CloseProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), true, false, false);
                closeAction.run();
                canOpen = closeAction.isProjectClosed();
            }

            if (canOpen) {
                // Deletes everything inside the workspace directory but keeps the directory
                // itself. This happens before openProject, so the workspace is already empty if
                // opening fails.
                FileUtils.deepDeleteDirExceptRoot(epmm.getWorkspace());

                try {
                    NewProjectAction.openProject(win, dlg);
                    // Shares whatever project is current after openProject, cast to
                    // ScenarioProjectModel; any exception from opening or sharing is shown as an
                    // information dialog with its message.
                    TeamworkShareAction action = new TeamworkShareAction((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                    action.run();
                } catch (Exception e) {
                    MessageDialog2.showInformation(win.getShell(), Messages2.getMessage("OpenProject.2"), e.getMessage());
                }
            }

        }
    }

    public void dispose() {
    }
}
