/*
 * Opens a shared teamwork prototype as the current project. run closes the project in any open
 * editor and empties the workspace. It then runs the open through runOpenOperation in a progress
 * dialog, loads missing widget libraries, creates editors and starts autosave. Finally it binds
 * the project's TeamworkManager either to a preset TeamworkItem (read-only mode) or to prototype
 * info read from disk. The opened flag reports early exits. readOnly and teamworkModel have to be
 * set through their setters before run, and metrics are sent at the end through the MetricsSource
 * methods.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.gef.clipboard.transfers.ItemClipboardTransfer;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class OpenTeamworkProjectAction extends OpenProjectAction implements IWorkbenchAction, MetricsSource
{
    public final static String openProjectActionId = "com.synezo.evc.igu.actions.openTeamworkProject";
    /**
     * When true, run takes the teamwork model from teamworkModel instead of loading the prototype
     * from the project files.
     */
    private boolean readOnly;
    /**
     * Set through setTeamworkModel. Its description also names the directory of the prototype info
     * file written when a LayoutEditor is active.
     */
    private TeamworkItem teamworkModel;
    /**
     * Passed to CloseProjectAction.setConfirmClose when an open project has to be closed first.
     */
    private boolean keepLocal;

    /**
     * projectName may be null; run then sends no projectName parameter to the open operation.
     */
    public OpenTeamworkProjectAction(final IWorkbenchWindow window, String projectPath, String projectName, boolean keepLocal)
    {
        super(window, projectPath);
        setId(openProjectActionId);

        this.projectName = projectName;
        this.keepLocal = keepLocal;
    }

    @Override
    public void run()
    {
        String openprojectPath = projectPath;
        // A null path stops run with opened false before anything is closed or deleted.
        if (openprojectPath == null)
        {
            opened = false;
            return;
        }

        EVCProjectManagerModel evcProjectManagerModel = EVCProjectManagerModel
                .getEvcProjectManagerModel();

        // The active editor of window 0 decides whether a project is open; if closing it is
        // refused, run stops with opened false and the workspace stays untouched.
        IEditorPart editorPart = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
                .getActiveEditor();
        if (editorPart != null)
        {
            // close the currently open project first
            CloseProjectAction action = new CloseProjectAction(window, false, false, false);
            action.setConfirmClose(keepLocal);
            action.run();
            if (!action.isProjectClosed())
            {
                opened = false;
                return;
            }
            System.gc();
        }

        // The workspace is emptied, keeping the root directory, before the open operation runs;
        // this happens only after the close step has succeeded.
        FileUtils.deepDeleteDirExceptRoot(evcProjectManagerModel.getWorkspace());
        
        IEVCEditor evcEditor = null;
        // If an editor is still active after the close step, its project becomes currentProject;
        // otherwise currentProject is resolved after the open below.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
        {
            if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .getActiveEditor() != null)
            {
                evcEditor = (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getActivePage().getActiveEditor();
                currentProject = evcEditor.getEVCProjectModel();
            }
        }
        // Parameters are inserted by index: the path at 0, projectUUID at 1, and projectName at 2
        // only when it is set, so the vector holds two or three entries.
        Vector<OperationParameter> operationParameters = new Vector<OperationParameter>();

        OperationParameter op1 = new OperationParameter();
        op1.setName("openprojectpath");
        op1.setValue(openprojectPath);
        operationParameters.add(0, op1);
        
        OperationParameter op2 = new OperationParameter();
        op2.setName("projectUUID");
        // The UUID is the decimal string of a random long, so it can be negative, for example
        // "-12".
        op2.setValue(Long.toString(new Random().nextLong()));
        operationParameters.add(1, op2);
        
        // if project name is defined, use that name
        if (projectName != null)
        {
            OperationParameter op3 = new OperationParameter();
            op3.setName("projectName");
            op3.setValue(projectName);
            operationParameters.add(2, op3);
        }
        
        // runOpenOperation returns only 0 or -1; -1 covers both failure and interruption.
        int result = this.runOpenOperation(evcProjectManagerModel, operationParameters,
                openprojectPath);
        if (result == -1)
        {
            this.opened = false;
            return;
        }

        if (currentProject == null)
        {
            // With no editor-backed project, the first project registered in the manager is used;
            // if the manager is empty, run ends with opened false.
            if (EVCProjectManagerModel.getEvcProjectManagerModel().getItemElements().hasMoreElements() == false)
            {
                this.opened = false;
                return;
            }
            currentProject = (EVCProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getItemElements()
                    .nextElement();

        }

        // Lee todas la librerías de widgets
        try
        {
            // Loads each library the project uses that is not loaded yet. Only SYSTEM and CUSTOM
            // types are loaded. Any exception is logged, so the project still opens with a
            // library missing.
            if (currentProject.getWidgetLibrariesManager().getLibraries().size() > 0)
            {
                for (LibraryEntry projectWidgetLibrary : currentProject
                        .getWidgetLibrariesManager().getLibraries())
                {
                    // Libraries are matched by id against the application-wide widget manager; ids
                    // it does not know are skipped.
                    WidgetLibrary widgetLibrary = ApplicationWorkbenchWindowAdvisor
                            .getApplicationWidgetsManager().findWidgetLibraryById(projectWidgetLibrary.getId());
                    if ((widgetLibrary != null) && (widgetLibrary.isLoaded() == false))
                    {
                        if (widgetLibrary.getType().equals(WidgetLibraryType.SYSTEM))
                        {
                            WidgetLibraryLoader.loadSystemLibraryWidgets(widgetLibrary);
                        }
                        else if (widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM))
                        {
                            WidgetLibraryLoader
                                    .loadUserLibraryById((UserWidgetLibrary) widgetLibrary);
                        }
                    }
                }
            }
        }
        catch (Exception e1)
        {
            GefUtilities.prototyperLogger.error("Widget library could not be loaded", e1);
        }
        ItemClipboardTransfer.resetInstance();

        createEditors(null, null);
        startAutoSave(currentProject);
        // The cast requires the opened project to be a ScenarioProjectModel; any other type throws
        // ClassCastException here.
        ScenarioProjectModel prjModel = (ScenarioProjectModel) currentProject;
        TeamworkManager teamworkManager = prjModel.getTeamworkManager();
        // In read-only mode teamworkModel must have been set before run, because its owner account
        // is dereferenced. Otherwise the owner is parsed from the project files, and a parse
        // failure is only logged.
        if (readOnly)
        {
            teamworkManager.setTeamworkModel(teamworkModel);
            teamworkManager.setUsernoteModel(teamworkModel.getContainer().getAnnotation());
        }
        else
        {
            try
            {
                PrototypeIO.loadPrototype(teamworkManager);
                teamworkManager.setUsernoteModel(teamworkManager.getTeamworkModel().getContainer().getAnnotation());
            }
            catch (Exception e)
            {
                GefUtilities.prototyperLogger.error("Prototype info could not be loaded", e);
            }
        }

        // The state-change event is fired with null old and new values, only after activate and
        // after the models above are set.
        teamworkManager.activate();
        teamworkManager.firePropertyChange("p_teamwork_state_change", null, null);
        
        // Title example: project "Shop" shared in account "Team" gives "Shop (<sharedIn text>
        // 'Team') - Mockup Designer". With no usernote model the quotes stay empty.
        String sharedIn = (teamworkManager.getUsernoteModel() != null)
                ? teamworkManager.getUsernoteModel().getText() : "";
        window.getShell().setText(
                currentProject.getName() + " (" + Messages2.getMessage("TeamworkGeneral.sharedIn") + " '"
                        + sharedIn + "') - Mockup Designer");

        // Prototype info is written only when a LayoutEditor is active and an account is known.
        // The path is user dir + TEAMWORK_DIR + separator + teamworkModel description + separator
        // + PROTOTYPE_INFO_FILE.
        if (window.getActivePage().getActiveEditor() instanceof LayoutEditor && teamworkManager.getUsernoteModel() != null)
        {
            try
            {
                String path = EVCPlugin.getUserDirPath() + TeamworkManager.TEAMWORK_DIR
                        + File.separator + this.teamworkModel.getDescription() + File.separator
                        + TeamworkManager.PROTOTYPE_INFO_FILE;

                // An IOException while saving the prototype info is logged.
                PrototypeIO.savePrototypeInfo(path, teamworkManager);
            }
            catch (IOException ex)
            {
                GefUtilities.prototyperLogger.error("Prototype info could not be saved", ex);
            }
        }

        // Projects in an older file format still open, and the warning is shown afterwards.
        if (currentProject.isOldFileVersion())
        {
            MessageDialog2.showWarning(window.getShell(),
                    Messages2.getMessage("OpenProject.5"),
                    Messages2.getMessage("OpenProject.6"));
        }
        
        // Null is passed because getMetricParams reads everything from the current project and
        // ignores its argument.
        saveMetrics(null);
    }

    /**
     * Runs the open in a LongRunningOperation under a progress dialog and reduces its result
     * codes. -3 shows an import error and is then treated as -2. -2 closes all projects. Any
     * nonzero code is returned as -1. For example, a -3 result closes all projects and returns -1,
     * while 0 returns 0.
     */
    @Override
    public int runOpenOperation(final EVCProjectManagerModel evcProjectManagerModel,
            final Vector operationParameters, final String path)
    {
        int result;
        try
        {
            LongRunningOperation lro = new LongRunningOperation(true, path, evcProjectManagerModel,
                    operationParameters);
            ShellDialog shellDialog = createProgressRunner();
            GefUtilities.prototyperLogger.info("Teamwork Open: " + path);
            shellDialog.run(true, false, lro);

            result = lro.getResult();
            if (result == -3)
            {
                MessageDialog2.showError(window.getShell(), null, Messages2
                        .getMessage("ImportProjectOperation.0"));
                result = -2;
            }
            if (result == -2)
            {
                closeAllProjects();
            }
        }
        catch (InvocationTargetException e)
        {
            // The cause is logged only when there is one; the wrapping exception itself is always
            // passed to the error reporter, and all projects are closed.
            if (e.getCause() != null)
            {
                GefUtilities.prototyperLogger.error(Messages2.getMessage("OpenProject.1"), e
                        .getCause());
            }
            ErrorReporter
                    .dispatchReport(e, ErrorReportMode.SHOW_ERROR, null, exceptionBundle.getString(
                            "fileError"));
            closeAllProjects();
            return -1;
        }
        catch (InterruptedException e)
        {
            // Interruption shows the message but, unlike the failure path above, leaves the
            // projects open.
            MessageDialog2.showInformation(window.getShell(), Messages2.getMessage("OpenProject.2"),
                    e.getMessage());
            return -1;
        }
        return (result == 0) ? 0 : -1;
    }

    /**
     * Must be called before run when readOnly is true, because run reads the model's container
     * without a null check.
     */
    public void setTeamworkModel(TeamworkItem teamworkModel)
    {
        this.teamworkModel = teamworkModel;
    }

    public TeamworkItem getTeamworkModel()
    {
        return teamworkModel;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    @Override
    public String getMetricName()
    {
        return UserAction.OPEN_TW_PROTOTYPE.name();
    }

    /**
     * Ignores its argument and fills the map from the current project. prototype_id is added
     * whenever a project is open, account only when a usernote model exists, and username comes
     * from the session. With no current project the map is empty.
     */
    @Override
    public HashMap getMetricParams(List<OperationParameter> parameters)
    {
        HashMap params = new HashMap();

        EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
        if (manager.getCurrentProject() != null)
        {
            params.put("prototype_id", ((ScenarioProjectModel) manager.getCurrentProject()).getTeamworkManager()
                    .getTeamworkModel().getId());

            if (((ScenarioProjectModel) manager.getCurrentProject()).getTeamworkManager().getUsernoteModel() != null)
            {
                params.put("account",((ScenarioProjectModel) manager.getCurrentProject()).getTeamworkManager()
                        .getUsernoteModel().getId());
            }
            params.put("username", UsernoteSession.getInstance().getUsername());
        }

        return params;
    }

    @Override
    public MetricEventType getMetricType()
    {
        return MetricEventType.TW_OP;
    }

    @Override
    public void saveMetrics(List<OperationParameter> parameters)
    {
        MetricsReporter.getInstance().sendOperationMetric(this, parameters);
    }
}
