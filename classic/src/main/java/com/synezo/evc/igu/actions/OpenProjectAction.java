package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.dialogs.walkthrough.WalkthroughManager;
import com.synezo.evc.igu.gef.clipboard.transfers.ItemClipboardTransfer;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.LicenseStatus;
import com.synezo.evc.igu.main.editor.CommentsEditor;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditor;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.jdom2.JDOMException;

/**
 * <p>
 * Action that sets us the dialog to select a file, load in the translators and
 * create the editor and canvas. Creates a new thread to not overload the UI
 * thread.
 * </p>
 */
public class OpenProjectAction extends Action implements
        ActionFactory.IWorkbenchAction {

    public static final String OPEN_PROJECT_ID = "com.synezo.evc.igu.actions.openProject";

    /**
     * General bundle to get the messages
     */
    private final ResourceBundle generalBundle;
    /**
     * Main bundle to get the messages
     */
    private final ResourceBundle mainBundle;
    /**
     * Bundle to get the exception messages
     */
    protected final ResourceBundle exceptionBundle;

    /**
     * Window associated to the editor
     */
    protected final IWorkbenchWindow window;

    /**
     * File name to open
     */
    protected String projectPath = null;

    /**
     * True if we what to open the prototype in the simulation
     */
    private boolean fromSimulation = false;

    /**
     * True if we don't have to open the AlertDialog saying if we want a backup
     * of the current workspace
     */
    private boolean keepWorkspace = false;

    /**
     * Name of the project if we want to change it
     */
    protected String projectName;

    /**
     * Boolean for task result.
     */
    protected boolean opened = true;

    /**
     * These are set only by the simulation constructor. The settings may be null.
     */
    private SimulationSettings simulationSettings;
    private boolean simulationKeepLayout;
    private boolean simulationLandscape;

    private int pollCount;
    private Timer pollTimer;

    /**
     * Current project.
     */
    protected EVCProjectModel currentProject;

    /**
     * Result of prepareProject task.
     */
    private int taskResult;

    /**
     * EVCPrototyper or WebPrototyper layout window editor depending on the
     * prototype version.
     */
    protected LayoutEditor layoutEditor;

    /**
     * Site map editor
     */
    protected SiteMapEditor siteMapEditor;

    /**
     * ActivityScenariosDiagramEditor.
     */
    protected ActivityScenariosDiagramEditor activityScenariosEditor;

    /**
     * CommentsEditor.
     */
    protected CommentsEditor commentsEditor;

    /**
     * RequirementsEditor.
     */
    protected RequirementsEditor requirementsEditor;

    /**
     * openError holds the first failure from an editor-opening step. Once it is set, the later
     * steps are skipped.
     */
    protected Exception openError;

    /**
     * Action to open the project from the wizard without check how the
     * workspace has been closed.
     *
     * @param window    Main window
     * @param path Path where the wizard be finished
     */
    public OpenProjectAction(IWorkbenchWindow window, String path) {
        // Bundles are resolved once, with the locale current at construction.
        this.generalBundle = ResourceBundle.getBundle(
                "locale.GeneralMessages", SXDLocale.getCurrent());
        this.mainBundle = ResourceBundle.getBundle("locale.MainWindow",
                SXDLocale.getCurrent());
        this.exceptionBundle = ResourceBundle.getBundle(
                "locale.Exceptions", SXDLocale.getCurrent());

        this.window = window;
        this.projectPath = path;
        setId(OPEN_PROJECT_ID);
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) {
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons"
                    + File.separator + "open.png"));
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons"
                    + File.separator + "open_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons"
                    + File.separator + "open.png"));
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons"
                    + File.separator + "open_disabled.png"));
        }
        setText(mainBundle.getString("openProject"));
        setToolTipText(mainBundle.getString("openProjectToolTip"));
        // The command id differs from the action id by the ".command" suffix.
        setActionDefinitionId("com.synezo.evc.igu.actions.openProject.command");
    }

    /**
     * Action to open the project Called from a simulation without wizard
     *
     * @param window         Main window
     * @param path
     * @param settings
     * @param keepLayout     Keep current canvasOrientation
     * @param landscape      Orientation forced by the user in simulation mode
     */
    public OpenProjectAction(IWorkbenchWindow window, String path,
                             SimulationSettings settings, boolean keepLayout, boolean landscape) {
        this(window, path);
        this.fromSimulation = true;
        this.simulationSettings = settings;
        this.simulationKeepLayout = keepLayout;
        this.simulationLandscape = landscape;
    }

    /**
     * Action to open the project from the wizard or marker manager.
     *
     * @param window       Main window
     * @param path
     * @param keepWorkspace True if we want that the application save a backup of the current
     *                      workspace
     */
    public OpenProjectAction(IWorkbenchWindow window, String path,
                             boolean keepWorkspace) {
        // Chaining through the simulation constructor also sets fromSimulation to true, with null
        // settings. Opens made this way skip the license check and the canonical path and
        // extension check, and they take the copy-into-workspace branch of openProjectFile.
        this(window, path, null, false, false);
        this.keepWorkspace = keepWorkspace;
    }

    /**
     * Setter for #this.projectName
     *
     * @param projectName New project name
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
     */
    @Override
    public void dispose() {
    }

    /**
     * Using {@link LongRunningOperation} give us the opportunity to track the
     * task progress.
     *
     * @param manager    that maintains all resource
     * @param parameters to pass to the operation
     * @param path
     * @return An integer with the status of the operation, 0 is success.
     */
    public int runOpenOperation(EVCProjectManagerModel manager,
                                Vector<OperationParameter> parameters, String path) {
        int result = -1;
        try {
            OpenProject$LongRunningOperation longOp = new OpenProject$LongRunningOperation(this, path,
                    manager, parameters);
            ShellDialog dialogProgress = createProgressRunner();
            GefUtilities.prototyperLogger.info("Open: " + path);
            dialogProgress.run(true, false, longOp);

            result = longOp.getResult();
            // A -3 result shows its own message and is then turned into -2. Both errors therefore
            // reach the user, followed by the shared recovery below.
            if (result == -3) {
                MessageDialog2.showError(
                        window.getShell(),
                        null,
                        Messages2.getMessage("ImportProjectOperation.0"));
                result = -2;
            }

            if (result == -2) {
                // The failed path is still recorded as recent before the projects are closed and
                // the backups dialog is run.
                Application.actionContributionManager.addRecentFile(path, null);
                MessageDialog2.showError(window.getShell(), null,
                        Messages2.getMessage("ImportProjectOperation.1"));
                closeAllProjects();
                new ModifyBackupsAction(window).run();
            }

        } catch (InvocationTargetException e) {
            // The cause is logged only when the exception carries one. The report and recovery run
            // either way.
            if (e.getCause() != null) {
                GefUtilities.prototyperLogger.error(
                        Messages2.getMessage("OpenProject.1"), e.getCause());
            }
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null,
                    exceptionBundle.getString("fileError"));
            Application.actionContributionManager.addRecentFile(path, null);
            closeAllProjects();
            new ModifyBackupsAction(window).run();
            return -1;
        } catch (InterruptedException e) {
            MessageDialog2.showInformation(window.getShell(),
                    Messages2.getMessage("OpenProject.2"), e.getMessage());
            return -1;
        }
        // Callers only ever see 0 or -1. Every other operation code is folded into -1.
        return result == 0 ? 0 : -1;
    }

    /**
     * Close all the actual Projects
     */
    protected void closeAllProjects() {
        // With no active editor, projects are removed directly from the manager. Otherwise
        // CloseProjectAction is run with confirmation off.
        EVCProjectManagerModel manager = EVCProjectManagerModel
                .getEvcProjectManagerModel();
        IEditorPart activeEditor = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (activeEditor == null) {
            Enumeration<ProjectModel> projects = manager.getItemElements();
            while (projects.hasMoreElements()) {
                ProjectModel project = projects.nextElement();
                manager.removeItem(project);
            }
        } else {
            CloseProjectAction closeAction = new CloseProjectAction(window,
                    false, false, false);
            closeAction.run();
            System.gc();
        }
    }

    @Override
    public void run() {

        String path = null;
        // Opening project following the path set when the Action is instance

        if (projectPath != null) {
            // Open the project from the path passed.
            path = projectPath;
        } else {
            // If there is no path, open dialog to choose a file
            path = chooseProjectFile(projectPath);
        }

        if (path == null) {
            return;
        }

        boolean openInNewInstance = EVCPlugin.getDefault()
                .getPreferenceStore().getBoolean("openNewInstance");

        // A new process is started only when the preference is on and a project editor is already
        // open. Otherwise the project replaces the current one in this window.
        if (openInNewInstance && PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null) {
            final String projectPath = path;
            try {
                // The executable and the project path are each wrapped in quotes so that paths
                // with spaces stay as single arguments.
                String exec = "\"" + EVCPlugin.getRootPath()
                        + "\\SynezoPrototyper.exe\"";
                if (!GefUtilities.macPlatform) {
                    String launcherName = System
                            .getProperty("eclipse.launcher.name");
                    // If the launcher name property is absent, the default executable is kept.
                    if (launcherName != null ? launcherName
                            .equals("SynezoPrototyperHiDPI") : false) {
                        exec = "\"" + EVCPlugin.getRootPath()
                                + "\\SynezoPrototyperHiDPI.exe\"";
                    }
                    Runtime.getRuntime().exec(exec + " \"" + projectPath + "\"");
                } else {
                    /* On Mac the new instance is launched with the open command */
                    String value = projectPath.replace("\\", "/");
                    // open -na starts a new instance of the application even when one is already
                    // running. The path is passed with forward slashes.
                    Runtime.getRuntime().exec(new String[]{"open", "-na",
                            "/Applications/Synezo.app", value});
                }
            } catch (IOException e) {
                GefUtilities.prototyperLogger.error(Messages2.getMessage("OpenProject.1"), e);
                ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null,
                        exceptionBundle.getString("fileError"));
            }

        } else {

            if (!fromSimulation) {
                // Simulation opens skip the license check. LICENSE_INSTALLED closes the workbench
                // and LICENSE_INSTALL_CANCELED stops, and neither opens the project.
                LicenseStatus licenseStatus = Application.getLicenseStatus(path);

                switch (licenseStatus) {
                    case LICENSE_INSTALLED:
                        MessageDialog2
                                .showInformation(
                                        Application.getActiveShell(),
                                        "Synezo key registered successfully",
                                        "The Synezo key has been registered successfully. "
                                                + "The application needs to close to finish the changes.");
                        // Finish the execution of the application if workbench
                        // is up and running
                        if (PlatformUI.isWorkbenchRunning()) {
                            PlatformUI.getWorkbench().close();
                        }
                        return;
                    case LICENSE_INSTALL_CANCELED:
                        return;
                    default:
                        break;
                }
            }

            final String projectFile = path;
            // pollCount is reset so that each run starts polling from zero. The helper reads and
            // writes it through getPollCount and setPollCount.
            pollCount = 0;

            // beginLoad is paired with endLoad on the failure paths of openProjectFile and
            // recoverOpen.
            Application.projectRegistry.beginLoad();
            if (!ApplicationWorkbenchWindowAdvisor.isWidgetLoadFailed()) {
                pollTimer = new Timer();
                // LoadingWidgetsTask is first run immediately and then every 1000 ms.
                pollTimer.schedule(new LoadingWidgetsTask(this, projectFile), 0, 1000);
            } else {
                openProjectFile(path);
                GefUtilities.prototyperLogger.info("Widgets loaded");
            }
        }
    }

    private void openProjectFile(String projectFile) {

        EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
        String path = projectFile;
        boolean exist = true;
        boolean isXML = true;

        // An open project is closed first. If the user declines, the close does not happen and the
        // open stops here.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null) {
            CloseProjectAction closeProjectAction = new CloseProjectAction(window, false, false, false);

            // With keepWorkspace set, the close runs without confirmation dialogs.
            if (keepWorkspace) {
                // Disable dialogs
                closeProjectAction.setConfirmClose(false);
            }
            closeProjectAction.run();

            // Check if the project is closed, because can happens
            // that the user decides not to do it.
            if (!closeProjectAction.isProjectClosed()) {
                Application.projectRegistry.endLoad();
                return;
            }

            System.gc();
        }

        // Delete all the temp files, also any .vp we could have
        if (!keepWorkspace) {
            // The workspace contents are wiped, but not the directory itself, unless keepWorkspace
            // is set. This happens only after the close above has succeeded.
            FileUtils.deepDeleteDirExceptRoot(manager.getWorkspace());
        }

        if (!fromSimulation) {

            // Only non-simulation opens are canonicalized and checked. For simulation opens exist
            // and isXML stay true, so that branch always proceeds.
            File projDir = new File(projectFile);
            try {
                File readFile = projDir.getCanonicalFile();
                path = readFile.getPath();
                exist = readFile.exists();
                // The extension test is case-insensitive, so "Demo.VP" is accepted. An IOException
                // while resolving the path is reported as not found.
                isXML = path.toLowerCase().endsWith(".vp");
            } catch (IOException e) {
                exist = false;
            }
        }

        if (exist && isXML) {
            int result = 0;
            Vector<OperationParameter> parameters;

            currentProject = null;

            // We must capture the current project that is open in
            // this Prototyper
            if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage() != null
                    && PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().getActiveEditor() != null) {

                IEVCEditor editor = (IEVCEditor) PlatformUI
                        .getWorkbench().getActiveWorkbenchWindow()
                        .getActivePage().getActiveEditor();

                currentProject = editor.getEVCProjectModel();
            }

            if (!fromSimulation) {

                /* Define the operation to run */
                parameters = new Vector<OperationParameter>();
                // Parameters for the path and the UUID
                OperationParameter openprojectpath = new OperationParameter();
                openprojectpath.setName("openprojectpath");
                openprojectpath.setValue(path);
                // Parameters are placed by index: the path at 0 and the UUID at 1. The project
                // name goes at 2 only when it was set.
                parameters.add(0, openprojectpath);
                OperationParameter projectUUID = new OperationParameter();
                projectUUID.setName("projectUUID");
                long l = new Random().nextLong();
                // The UUID value is a random long in decimal and may carry a leading minus sign.
                projectUUID.setValue(Long.toString(l));
                parameters.add(1, projectUUID);
                // checking if name changed
                if (projectName != null) {
                    OperationParameter newProjectName = new OperationParameter();
                    newProjectName.setName("projectName");
                    newProjectName.setValue(projectName);
                    parameters.add(2, newProjectName);
                }

                /* Run the operation */
                if (runOpenOperation(manager, parameters, path) == -1) {
                    Application.projectRegistry.endLoad();
                    return;
                }
            } else {
                // The folder name is a random long in decimal and may start with a minus sign. It
                // is appended straight to getWorkspace() with no separator added, so the workspace
                // string is expected to end with one.
                String newProjectFolder = new Random().nextLong() + "";
                try {
                    // This copies from the field projectPath rather than the local path. For
                    // simulation opens the field holds the path given to the constructor.
                    FileUtils.copyDirectoryTo(projectPath, manager.getWorkspace()
                            + newProjectFolder);
                    // If the copied project has a prototype dir, its content
                    // is moved to the project folder.
                    File prototypeDir = new File(manager.getWorkspace()
                            + newProjectFolder + File.separator + "prototype");
                    // The prototype content is copied up into its parent before the directory is
                    // deleted. Reversing the two steps would lose the files.
                    if (prototypeDir.exists()) {
                        FileUtils
                                .copyDirectoryTo(prototypeDir.getCanonicalPath(),
                                        prototypeDir.getParentFile()
                                                .getCanonicalPath());
                        FileUtils.deepDeleteDir(prototypeDir.getCanonicalPath());
                    }
                    // Create the backups folder
                    new File(manager.getWorkspace() + "BACKUPS"
                            + File.separator + newProjectFolder).mkdir();
                    // Create the project model and store in the project
                    // manager model
                    final ScenarioProjectModel project = new ScenarioProjectModel(
                            "Prototype1", manager.getWorkspace()
                            + newProjectFolder, manager);
                    currentProject = project;
                    manager.addItem(project);
                    // Assign the new device if its available
                    if (simulationSettings != null) {
                        project.getSimulationSettings().setSimulationDevice(simulationSettings.getApiSimulationDevice());
                        // Any orientation other than PORTRAIT maps to LANDSCAPE.
                        project.setOrientation(simulationSettings.getApiSimulationOrientation() == DeviceOrientation.PORTRAIT ?
                                        Orientation.PORTRAIT
                                        : Orientation.LANDSCAPE);
                    }
                    OpenProject$LongRunningDefaultOperation longOp = new OpenProject$LongRunningDefaultOperation(this, path,
                            manager, newProjectFolder);
                    ShellDialog dialogProgress = createProgressRunner();

                    dialogProgress.run(true, false, longOp);
                    result = longOp.getResult();

                } catch (Exception e) {
                    //In Case something gets broken during the opening process try to recover
                    ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
                    // The copied folder path, not the original path, is what recoverOpen adds to
                    // the recent list.
                    recoverOpen(manager.getWorkspace()+newProjectFolder);
                    return;
                }
            }
            // Only the simulation branch can produce a negative result here. The other branch has
            // already returned on failure.
            if (result < 0) {
                return;
            }

            // Autosave is bound to the project only after a successful open.
            startAutoSave(currentProject);

            MetricsReporter.getInstance().sendPreferencesEvent();

            // Warn the user when the project has an old file version
            if (currentProject.isOldFileVersion()) {
                MessageDialog2
                        .showInformation(
                                window.getShell(),
                                Messages2.getMessage("OpenProject.5"),
                                Messages2.getMessage("OpenProject.6"));
            }

            // Show the tutorial if it is enabled in the preferences
            boolean view = Platform.getPreferencesService().getBoolean(
                    EVCPlugin.ID, "showTutorial",
                    true, null);

            if (view) {
                if (!WalkthroughManager.hasOpenPalette()) {
                    WalkthroughManager manager2 = new WalkthroughManager();
                    manager2.show();
                } else {
                    // If a palette is already open, the tutorial preference is switched off, so it
                    // will not be offered again.
                    EVCPlugin
                            .getDefault()
                            .getPreferenceStore()
                            .setValue("showTutorial",
                                    false);
                }
            }

        } else {
            String message = "";
            if (!exist) {
                // A missing file gets a message that includes the path. An existing file without
                // the .vp extension gets the generic message.
                message = path + " " + generalBundle.getString("projectNotFound");
            } else {
                message = Messages2.getMessage("OpenProject.4");
            }
            MessageDialog2.showWarning(Application.getActiveShell(),
                    mainBundle.getString("visualPrototyper"),
                    message);
            // Add the project to the recent list to delete eventually.
            Application.actionContributionManager.addRecentFile(path, null);
            Application.projectRegistry.endLoad();

            // This failure is what isOpened reports.
            opened = false;
        }
    }

    /**
     * Prepare the project to be loaded into the UI.
     *
     * @param monitor     Monitor to feed progress to.
     * @param projectPath Store the project path current opened.
     * @return An integer which is 0 if everything is fine.
     */
    private int prepareProject(IProgressMonitor monitor, String projectPath) {

        taskResult = 0;

        // taskResult becomes -1 only when the manager holds no projects. Otherwise the first
        // project is taken as current.
        if (currentProject == null) {
            if (!EVCProjectManagerModel.getEvcProjectManagerModel()
                    .getItemElements().hasMoreElements()) {
                taskResult = -1;
                return taskResult;
            } else {
                currentProject = (EVCProjectModel) EVCProjectManagerModel
                        .getEvcProjectManagerModel().getItemElements()
                        .nextElement();
            }
        }
        currentProject.setPathFile(projectPath);

        // Work units done for each library.
        int workTotalUnits = 100;

        // Each library gets an equal integer share of 100 work units. For 4 libraries that is 25
        // each. For 3 it is 33 each, so only 99 units are reported. With no libraries the loop
        // does not run and the 100 is never used.
        if (monitor != null) {
            // We first load the widgets.
            workTotalUnits = currentProject.getWidgetLibrariesManager().getLibraries()
                    .size() > 0 ? (100 / currentProject.getWidgetLibrariesManager()
                    .getLibraries().size()) : 100;
            monitor.setTaskName(Messages2.getMessage("OpenProject.7"));
        }

        if (currentProject.getWidgetLibrariesManager().getLibraries().size() > 0) {
            // The raw double cast reinterprets the library list as LibraryEntry elements
            // without any check.
            for (LibraryEntry library : (List<LibraryEntry>) (List) currentProject
                    .getWidgetLibrariesManager().getLibraries()) {
                WidgetLibrary applicationLibrary = ApplicationWorkbenchWindowAdvisor
                        .getApplicationWidgetsManager().findWidgetLibraryById(library.getId());

                // Libraries the application manager does not know are skipped, but they still
                // count toward progress. Only SYSTEM and CUSTOM libraries that are not yet loaded
                // get loaded.
                if (applicationLibrary != null) {
                    if (!applicationLibrary.isLoaded()) {
                        try {
                            if (applicationLibrary.getType().equals(
                                    WidgetLibraryType.SYSTEM)) {
                                WidgetLibraryLoader
                                        .loadSystemLibraryWidgets(applicationLibrary);
                            } else if (applicationLibrary.getType().equals(
                                    WidgetLibraryType.CUSTOM)) {
                                WidgetLibraryLoader
                                        .loadUserLibraryById((UserWidgetLibrary) applicationLibrary);
                            }
                        } catch (Exception e) {
                            // Exception to avoid issues with libraries.
                            GefUtilities.prototyperLogger.error(
                                    "Widget library could not be loaded: " + library.getId(), e);
                        }
                    }
                }
                if (monitor != null) {
                    monitor.worked(workTotalUnits);
                }
            }
        }

        // The project is loaded into the UI.
        if (monitor != null) {
            monitor.setTaskName(Messages2.getMessage("OpenProject.8"));
        }

        // Once the widgets are loaded, we reset the clipboard transfer.
        ItemClipboardTransfer.resetInstance();

        createEditors(monitor, projectPath);

        // This runs on the UI thread and blocks until the title is updated. The outcome of
        // createEditors does not change taskResult.
        Display.getDefault().syncExec(new TitleUpdater(this));

        return taskResult;
    }

    /**
     * Recover actions when an error appeared during the open process
     */
    private void recoverOpen(String newProjectFolder) {

        Application.projectRegistry.endLoad();
        Application.actionContributionManager.addRecentFile(newProjectFolder, null);
        closeAllProjects();
        new ModifyBackupsAction(window).run();
    }

    protected void startAutoSave(EVCProjectModel currentProject) {

        // Auto Save
        IPreferenceStore prefs = EVCPlugin.getDefault().getPreferenceStore();
        com.synezo.evc.igu.main.AutosaveJob autosave = com.synezo.evc.igu.main.AutosaveJob.getInstance();
        autosave.setProject(currentProject);

        // Project and priority are set even when autosave is off, so a later schedule uses this
        // project.
        autosave.setPriority(Job.SHORT);

        if (prefs.getBoolean("autosave")) {
            // The interval preference is in minutes. For example, 5 becomes 5 * 60 * 1000 = 300000
            // ms.
            autosave.schedule(prefs
                    .getInt("backup interval") * 60 * 1000);
        }
    }

    private boolean isBackupPath(String path) {
        /*
         * Checking if is a temporal path
         */
        // if path starts with ./backups is a temporal path
        String relativePath = "." + File.separator + "backups";
        // This matches the literal prefix "./backups" or ".\backups", depending on the platform
        // separator, or a file in the backups folder of the user's folder, where the backups are
        // written. Both matches are case-sensitive.
        if (path.startsWith(relativePath)) {
            return true;
        }
        try {
            if (path.startsWith(new File(EVCPlugin.getUserDirPath() + "backups").getCanonicalPath() + File.separator)) {
                return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Create the editor's state with the given input.
     *
     * @param progressMonitor Monitor to send feedback.
     * @param projectAbsPath  File which is needed to initialize the editors.
     */
    protected void createEditors(IProgressMonitor progressMonitor, String projectAbsPath) {

        // All fields are reset so that editors or an error left over from a previous open are not
        // mistaken for this one.
        openError = null;
        layoutEditor = null;
        siteMapEditor = null;
        activityScenariosEditor = null;
        commentsEditor = null;
        requirementsEditor = null;

        EVCProjectModel evcProjectModel = EVCProjectManagerModel
                .getEvcProjectManagerModel().getCurrentProject();

        if (evcProjectModel == null) {
            return;
        }

        IWorkbenchPage activePage = window.getActivePage();
        // The 4.x workbench keeps no client composite on the page and no cool bar on the window: the editors and
        // the tool bar are redrawn with the whole window
        Composite parent = activePage.getWorkbenchWindow().getShell();
        Composite barParent = parent;
        createLayoutEditor(parent, activePage, barParent, evcProjectModel);

        // The work units reported across the steps are 10, 20, 20, 20 and 30, which adds up to
        // 100.
        if (progressMonitor != null) {
            progressMonitor.worked(10);
        }

        openCommentsEditors(activePage, evcProjectModel);

        if (progressMonitor != null) {
            progressMonitor.worked(20);
        }

        openSiteMapEditors(activePage, evcProjectModel);

        if (progressMonitor != null) {
            progressMonitor.worked(20);
        }

        openLayoutEditors(activePage, evcProjectModel);

        if (progressMonitor != null) {
            progressMonitor.worked(20);
        }

        // If an opening step set openError, the redraw that LayoutEditorOpener switched off is
        // switched on again, the error is logged and reported, and this returns before
        // activation and PostLoadRunnable.
        if (openError != null) {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    parent.setRedraw(true);
                    barParent.setRedraw(true);
                    EditorManager.setWindowRedraw(true);
                }
            });
            GefUtilities.prototyperLogger.error(this, openError);
            ErrorReporter.reportFatalError(openError);
            return;
        }

        // syncExec runs the runnable on the UI thread and blocks until it finishes. This is why
        // openError can be read right after each step.
        Display.getDefault().syncExec(new ActivateProjectRunnable(this, activePage, parent, barParent, evcProjectModel));

        if (progressMonitor != null) {
            progressMonitor.worked(30);
        }

        if (openError != null) {
            GefUtilities.prototyperLogger.error(this, openError);
            ErrorReporter.reportFatalError(openError);
        }

        Display.getDefault().syncExec(new PostLoadRunnable(this, projectAbsPath));
    }

    private void openLayoutEditors(IWorkbenchPage activePage, EVCProjectModel evcProjectModel) {
        if (openError != null) {
            return;
        }

        // Despite the method name, this runs ActivateProjectRunnable2.
        Display.getDefault().syncExec(new ActivateProjectRunnable2(this, activePage, evcProjectModel));
    }

    private void openSiteMapEditors(IWorkbenchPage activePage, EVCProjectModel evcProjectModel) {
        if (openError != null) {
            return;
        }

        // Despite the method name, this runs OpenEditorsRunnable.
        Display.getDefault().syncExec(new OpenEditorsRunnable(this, evcProjectModel, activePage));
    }

    private void openCommentsEditors(IWorkbenchPage activePage,
                                     EVCProjectModel evcProjectModel) {
        if (openError != null) {
            return;
        }
        // Despite the method name, this runs ActivityScenariosOpener. Like the other step helpers,
        // it returns early once an earlier step has set openError.
        Display.getDefault().syncExec(new ActivityScenariosOpener(this, evcProjectModel, activePage));
    }

    private void createLayoutEditor(Composite parent, IWorkbenchPage activePage,
                                    Composite barParent, EVCProjectModel evcProjectModel) {
        if (openError != null) {
            return;
        }

        Display.getDefault().syncExec(new LayoutEditorOpener(this, evcProjectModel, parent, barParent, activePage));
    }

    /**
     * Show a dialog that lets the user select a project. This in a convenience
     * method.
     *
     * @param path2current Path where the opened project is.
     * @return the absolute path of the file.
     */
    private String chooseProjectFile(String path2current) {
        /* Dialog that lets the user select a file */
        PFileDialog dialog = new PFileDialog(window.getShell(), SWT.OPEN);
        if (path2current != null) {
            dialog.setFilterPath(path2current + File.separator);
        } else {
            dialog.setFilterPath(path2current);
        }

        // Only files with the .vp extension are offered.
        dialog.setFilterExtensions(new String[]{"*.vp"});
        return dialog.open();
    }

    /**
     * @return If the current project is loaded.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Give us a progress runner
     *
     * @return the runner for this operation
     */
    protected ShellDialog createProgressRunner() {
        return new OpenProjectDialog(this, window.getShell());
    }

    private Resource loadActivityScenarios(ActivityScenariosManager activityScenariosManager,
                                           EVCProjectModel project) throws IOException, URISyntaxException, JDOMException {

        File scenariosPath = new File(activityScenariosManager.getScenariosPath());

        // An empty scenario list is repaired by wiping the folder, copying the three template
        // scenario files, and loading the template XML.
        if (activityScenariosManager.getScenarios().size() == 0) {

            ErrorReporter.reportError(new RuntimeException("The folder scenarios is empty"), ErrorReportMode.ONLY_SEND_REPORT);
            FileUtils.deepDeleteDirExceptRoot(activityScenariosManager.getScenariosPath());
            scenariosPath.mkdirs();
            FileUtils.copyDirectoryIntoDirectory(EVCPlugin.getFile("templates"
                            + File.separator
                            + "project_Empty"
                            + File.separator
                            + "scenarios"
                            + File.separator
                            + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.activityscenarios").getAbsolutePath(),
                    activityScenariosManager.getScenariosPath());
            FileUtils.copyDirectoryIntoDirectory(EVCPlugin.getFile("templates"
                            + File.separator
                            + "project_Empty"
                            + File.separator
                            + "scenarios"
                            + File.separator
                            + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.activityscenarios_diagram").getAbsolutePath(),
                    activityScenariosManager.getScenariosPath());
            FileUtils.copyDirectoryIntoDirectory(EVCPlugin.getFile("templates"
                            + File.separator
                            + "project_Empty"
                            + File.separator
                            + "scenarios"
                            + File.separator
                            + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.xml").getAbsolutePath(),
                    activityScenariosManager.getScenariosPath());
            File scenarioFile = new File(activityScenariosManager.getScenariosPath() + File.separator + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.xml");
            ActivityScenarioModel page = activityScenariosManager.loadScenarioFile(
                    project.getTranslatorUtilities(project.getMadeWithVersion()), scenarioFile);
            return page.loadDiagram();
        } else {

            // Otherwise the first scenario is dropped and its files are deleted. Their names and
            // sizes are sent in the report, then a fresh diagram is created under the same UUID.
            ActivityScenarioModel scenarioModel = activityScenariosManager.getScenarios().get(0);
            String scenarioUUID = scenarioModel.getUuid();
            activityScenariosManager.removeScenario(scenarioModel);

            File[] scenarioFiles = scenariosPath.listFiles(new BaseNameFilter(this, scenarioUUID));
            String error = "The diagram was not loaded correctly. Scenarios files sizes:\n";

            for (int i = 0; i < scenarioFiles.length; i++) {
                error += scenarioFiles[i].getName() + ": "
                        + scenarioFiles[i].length() + " bytes\n";
                scenarioFiles[i].delete();
            }

            ErrorReporter.reportError(new RuntimeException(error), ErrorReportMode.ONLY_SEND_REPORT);

            URI scenariosURI = URI.createFileURI(activityScenariosManager.getScenariosPath()
                    + File.separator + scenarioUUID + ".activityscenarios");

            URI scenariosDiagramURI = URI.createFileURI(activityScenariosManager.getScenariosPath()
                    + File.separator + scenarioUUID + ".activityscenarios_diagram");

            Resource resource = ActivityScenariosDiagramEditorUtil.createDiagram(
                    scenarioModel.getName(), scenariosDiagramURI, scenariosURI, null);

            String diagramName = ((Diagram) resource.getContents().get(0)).getName();
            // Diagram names read back may carry %20 where there were spaces, so they are turned
            // back into spaces.
            diagramName = diagramName.replace("%20", " ");

            // This requires the current project to be a ScenarioProjectModel.
            ActivityScenarioModel activityScenarioModel = new ActivityScenarioModel(diagramName, resource, ((ScenarioProjectModel) currentProject).getActivityScenarios());
            activityScenarioModel.setUuid(scenarioUUID);
            activityScenarioModel.setDescription(scenarioModel.getDescription());
            // The rebuilt scenario replaces the removed one and becomes the current scenario.
            activityScenariosManager.insertScenarioOrReplace(activityScenarioModel, true);

            activityScenariosManager.setCurrentScenario(activityScenarioModel);

            return resource;
        }
    }

    // Accessors used by the helper classes of this action.

    static void recoverOpenOf(OpenProjectAction action, String folder) {
        action.recoverOpen(folder);
    }

    static SimulationSettings getSimulationSettings(OpenProjectAction action) {
        return action.simulationSettings;
    }

    static boolean isSimulationKeepLayout(OpenProjectAction action) {
        return action.simulationKeepLayout;
    }

    static boolean isSimulationLandscape(OpenProjectAction action) {
        return action.simulationLandscape;
    }

    static int prepareProjectOf(OpenProjectAction action, IProgressMonitor monitor, String path) {
        return action.prepareProject(monitor, path);
    }

    static int getPollCount(OpenProjectAction action) {
        return action.pollCount;
    }

    static void openProjectFileOf(OpenProjectAction action, String path) {
        action.openProjectFile(path);
    }

    static void setPollCount(OpenProjectAction action, int count) {
        action.pollCount = count;
    }

    static boolean isBackupPathOf(OpenProjectAction action, String path) {
        return action.isBackupPath(path);
    }

    static Resource loadActivityScenariosOf(OpenProjectAction action, ActivityScenariosManager activityScenariosManager,
                                            EVCProjectModel project) throws IOException, URISyntaxException, JDOMException {
        return action.loadActivityScenarios(activityScenariosManager, project);
    }
}
