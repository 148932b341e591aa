package com.synezo.evc.gui.main;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.evc.gui.main.editor.MainPart;
import com.synezo.evc.gui.main.editor.SimulationCache;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanel;
import com.synezo.evc.gui.main.editor.notifications.NotificationManager;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.gef.drag.PaletteDragState;
import com.synezo.evc.gui.main.shortcuts.ShortcutHandler;
import com.synezo.evc.gui.main.splash.SplashStage;
import com.synezo.evc.gui.main.toolbars.JPWorkbenchRendererFactory;
import com.synezo.evc.gui.main.toolbars.MainMenuBuilder;
import com.synezo.evc.gui.main.toolbars.MainToolbar;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.persistence.recent.RecentsManager;
import com.synezo.evc.persistence.teamwork.pid.FocusRequestHandler;
import com.synezo.evc.persistence.teamwork.pid.OpenProjectsManager;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.perspectives.ApplicationPerspective;
import com.synezo.perspectives.FreePerspective;
import com.synezo.plugins.PluginSettingsRegistry;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.preferences.Preferences2;
import com.synezo.protection.LicenseStatus;
import com.synezo.protection.ProtectionSupportHeadless;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.utils.ColorUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.stage.Stage;
import javafx.util.Pair;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.fx.core.app.ExitStatus;
import org.eclipse.fx.ui.workbench.fx.E4Application;

/**
 * The start of the JavaFX program. It runs the workbench with {@link ThemedJFXApp} as its JavaFX
 * application, {@link ApplicationLifeCycle} as its life cycle and {@link MainPart} as the part of
 * its window, its menus drawn by {@link JPWorkbenchRendererFactory}, in the workspace that
 * {@link WorkspaceProfile} chooses from the arguments. While it runs, a file
 * "&lt;pid&gt;.pid" in the base folder marks the instance; one left behind by an instance that is no
 * longer running tells the life cycle that instance ended unexpectedly.
 */
public class Application extends E4Application {

    /** The running application. */
    public static Application instance;

    /** When the program was launched and when the workbench context began to be created (ms). */
    public static long launchTime;
    public static long contextStartTime;

    private final EditorManager editorManager = new EditorManager();
    private final CommandStack commandStack = new CommandStack();
    private final SimulationCache simulationCache = new SimulationCache();
    private final PluginManager pluginManager = new PluginManager();
    private final PluginSettingsRegistry pluginSettings = new PluginSettingsRegistry();
    private final TeamworkManager2 teamworkManager = new TeamworkManager2();
    private final MainMenuBuilder workbench = new MainMenuBuilder();
    private final PaletteDragState dragManager = new PaletteDragState();
    private final WidgetModifiedTracker editorSources = new WidgetModifiedTracker();
    private final LibraryFileConstants libraryManager = new LibraryFileConstants();
    private final FileOpenHandler desktopOpenHandler = new FileOpenHandler();
    private final DesktopURIHandler desktopUriHandler = new DesktopURIHandler();
    private final CountDownLatch proxyLatch = new CountDownLatch(1);
    private final ProtectionSupportHeadless protectionSupport = new ProtectionSupportHeadless();
    private final LicenseStatus licenseStatus = new LicenseStatus(protectionSupport);
    private ApplicationPerspective perspective;
    private FileWatcherThread fileWatcher;
    private RecentsManager recentsManager;
    private OpenProjectsManager openProjectsManager;
    private FocusRequestHandler pidManager;
    private NotificationManager notificationManager;
    private MainFrameController mainFrameController;
    private ShortcutHandler shortcutHandler;
    private boolean closing;
    private boolean restart;

    public Application() {
        super(ThemedJFXApp.class, ApplicationLifeCycle.class, MainPart.class, JPWorkbenchRendererFactory.class);
    }

    public static void main(String[] args) throws Exception {
        launchTime = System.currentTimeMillis();
        instance = new Application();
        ArgumentsContext context = new ArgumentsContext(args);
        WorkspaceProfile workspaceProfile = new WorkspaceProfile();
        workspaceProfile.migrateWorkspace(context.getArguments(), getVersion());
        Preferences2.load(workspaceProfile.isRemoveUserInfo());
        // the file choosers open in the folders the preferences keep under their directories' names
        List<Pair<FileChooserUtils.FileDirectory, String>> directories = new ArrayList<>();
        for (FileChooserUtils.FileDirectory directory : FileChooserUtils.FileDirectory.values()) {
            directories.add(new Pair<>(directory, Preferences2.get(String.class, directory.getPreferenceFileLocation())));
        }
        FileChooserUtils.getInstance().setInitialDirectories(directories);
        instance.fileWatcher = new FileWatcherThread();
        instance.fileWatcher.start();
        instance.recentsManager = new RecentsManager();
        instance.openProjectsManager = new OpenProjectsManager();
        instance.pidManager = new FocusRequestHandler();
        File pidFile = new File(AppPaths.getBasePath() + getProcessId() + ".pid");
        pidFile.createNewFile();
        pidFile.deleteOnExit();
        instance.proxyLatch.countDown();
        Object result = instance.start(context);
        if (instance.restart || IApplication.EXIT_RESTART.equals(result)) {
            List<String> command = new ArrayList<>();
            command.add(ProcessHandle.current().info().command().orElse("java"));
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(Application.class.getName());
            command.addAll(List.of(args));
            new ProcessBuilder(command).inheritIO().start();
        }
        System.exit(0);
    }

    /**
     * Shows the splash screen before the workbench is created.
     */
    @Override
    protected void jfxStarting(Stage primaryStage) {
        contextStartTime = System.currentTimeMillis();
        ApplicationLifeCycle.installUncaughtHandler();
        ApplicationLifeCycle.splashScreen = new SplashStage();
        ApplicationLifeCycle.splashScreen.show();
    }

    /**
     * Ends the program through the life cycle; {@link ExitStatus#RESTART} starts it again.
     */
    public void stop(ExitStatus status) {
        restart = status == ExitStatus.RESTART;
        ApplicationLifeCycle.exit(status);
    }

    public static ProjectVersion getVersion() {
        return ProjectVersion.DEFAULT;
    }

    public static long getProcessId() {
        return ProcessHandle.current().pid();
    }

    /**
     * The process ids of the running instances: those of the pid files whose process is alive.
     */
    public List<String> getRunningPids() {
        List<String> pids = new ArrayList<>();
        try {
            File[] files = new File(AppPaths.getBasePath()).listFiles((FileFilter) file -> file.getName().endsWith(".pid"));
            for (File file : files == null ? new File[0] : files) {
                String pid = file.getName().replace(".pid", "");
                try {
                    if (ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false)) {
                        pids.add(pid);
                    }
                } catch (NumberFormatException e) {
                }
            }
        } catch (IOException e) {
        }
        return pids;
    }

    public int getInstanceCount() {
        return getRunningPids().size();
    }

    /**
     * The licensing of the program: its launcher, licence host and licence file, set up by the life
     * cycle's licence check at start.
     */
    public ProtectionSupportHeadless getProtectionSupport() {
        return protectionSupport;
    }

    /**
     * The features of the plan the program runs under: those of the free plan while no licensed
     * plan has been applied.
     */
    public ApplicationPerspective getPerspective() {
        if (perspective == null) {
            perspective = new FreePerspective();
        }
        return perspective;
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    /**
     * The history of the commands run on the open project, with its undo and redo.
     */
    public CommandStack getCommandStack() {
        return commandStack;
    }

    /**
     * The snapshot of the open project that the simulation is generated from.
     */
    public SimulationCache getSimulationCache() {
        return simulationCache;
    }

    /**
     * Watches the files the running instances share.
     */
    public FileWatcherThread getFileWatcher() {
        return fileWatcher;
    }

    /**
     * The recently opened projects, shared with the other running instances.
     */
    public RecentsManager getRecentsManager() {
        return recentsManager;
    }

    /**
     * The projects the running instances hold open, shared with the other running instances.
     */
    public OpenProjectsManager getOpenProjectsManager() {
        return openProjectsManager;
    }

    /**
     * Passes focus requests between the running instances, each known by its process id.
     */
    public FocusRequestHandler getPidManager() {
        return pidManager;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The Jira and Azure settings of the plug-ins, kept by project uuid.
     */
    public PluginSettingsRegistry getPluginSettings() {
        return pluginSettings;
    }

    /**
     * The teamwork state of the open project.
     */
    public TeamworkManager2 getTeamworkManager() {
        return teamworkManager;
    }

    /**
     * The main menu and toolbar of the window, with the application model they are built in and
     * the menus and toolbar items each editor contributes.
     */
    public MainMenuBuilder getWorkbench() {
        return workbench;
    }

    /**
     * The main window's top bar, with its menu, toolbar and toolbar overlay; set when
     * {@link MainPart} loads it.
     */
    public MainFrameController getMainFrameController() {
        return mainFrameController;
    }

    public void setMainFrameController(MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
    }

    /**
     * Shows the notifications over the editors; set when the editors' container is created.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    /**
     * The drag of canvas elements onto the palettes that take them.
     */
    public PaletteDragState getDragManager() {
        return dragManager;
    }

    /**
     * The library widgets open in the editors, each with the canvas that edits it and its unsaved
     * changes.
     */
    public WidgetModifiedTracker getEditorSources() {
        return editorSources;
    }

    /** The widget libraries of the application, filled when the libraries are loaded at start. */
    public LibraryFileConstants getLibraryManager() {
        return libraryManager;
    }

    public FileOpenHandler getDesktopOpenHandler() {
        return desktopOpenHandler;
    }

    public DesktopURIHandler getDesktopUriHandler() {
        return desktopUriHandler;
    }

    public CountDownLatch getProxyLatch() {
        return proxyLatch;
    }

    /**
     * The editor's keyboard shortcuts, caught on the main window and on the colour palette; set
     * when {@link MainPart} creates the window's part.
     */
    public ShortcutHandler getShortcutHandler() {
        return shortcutHandler;
    }

    public void setShortcutHandler(ShortcutHandler shortcutHandler) {
        this.shortcutHandler = shortcutHandler;
    }

    public void setClosing() {
        closing = true;
    }

    /** The open project's library colour styles and colour variables, looked up by name, id or key. */
    private final ColorStyleRegistry colorStyleRegistry = new ColorStyleRegistry(this);

    public ColorStyleRegistry getColorStyles() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getColorVariables() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getColorRegistry() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getRegistry() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getStyleResolver() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getReferenceRegistry() {
        return colorStyleRegistry;
    }

    /**
     * The business object of that name among those the open project's widget libraries hold, or
     * null.
     */
    public BusinessObject getBusinessObject(String name) {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getProject();
        if (project == null || name == null) {
            return null;
        }
        for (WidgetLibrary library : libraryManager.getProjectLibraries(project)) {
            for (BusinessObject businessObject : library.getWidgets()) {
                if (name.equals(businessObject.getName())) {
                    return businessObject;
                }
            }
        }
        return null;
    }

    // Members used by the editor, the command stack and the start.

    private final ProjectStorage projectStorage = new ProjectStorage();
    private final ApplicationSettings settings = new ApplicationSettings();
    private volatile boolean ready;

    /**
     * Where the open project keeps its working files (simulation bean, review copy).
     */
    public ProjectStorage getProjectStorage() {
        return projectStorage;
    }

    public ApplicationSettings getSettings() {
        return settings;
    }

    /**
     * Told of each canvas a command is undone or redone on (and, before an undoable command first
     * runs, redone on): the widget tracker records the change for the widgets being edited.
     */
    public WidgetModifiedTracker getCommandListener() {
        return editorSources;
    }

    /**
     * Called by the start's widget loader once the libraries are loaded (or failed to load):
     * from then on the program takes dropped files and libraries.
     */
    public void onLibrariesLoaded() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** Converts gradients between the model and the colour combos' paints (the properties palette). */
    private final ColorUtils.GradientConverter gradients = new ColorUtils.GradientConverter();

    public ColorUtils.GradientConverter getGradients() {
        return gradients;
    }

    /** The account the signed-in user works in; null before an account check. */
    public UsernoteAccount getAccount() {
        return TeamworkManager.getInstance().getAccount();
    }

    /** The signed-in user's role in the account, VIEWER when no one is signed in. */
    public UsernoteRoleType getUserPermissions() {
        UsernoteUser user = UserSession.getInstance().getUser();
        return user != null && user.getRole() != null ? user.getRole() : UsernoteRoleType.VIEWER;
    }

    /** The control panel of the control panel editor; null before the editors are made. */
    public ControlPanel getControlPanel() {
        Editor editor = getEditorManager().getEditor(EditorManager.EDITORS.CONTROL_PANEL);
        return editor instanceof ControlPanelEditor ? ((ControlPanelEditor) editor).getControlPanel() : null;
    }

    /**
     * The licence state: online while the account's plan licence is applied; its buy and upgrade
     * offers follow the licence the protection support's host holds.
     */
    public LicenseStatus getLicenseStatus() {
        return licenseStatus;
    }

    /** The licence manager: the protection support, whose host holds the licence. */
    public ProtectionSupportHeadless getLicenseManager() {
        return protectionSupport;
    }

    /** Applies the plan licence signed in the account (see {@link LicenseStatus#applyLicense}). */
    public void applyLicense(String edition, String licenseData, String signature) {
        licenseStatus.applyLicense(edition, licenseData, signature);
    }

    /** Runs without the account's plan licence, whose data could not be checked. */
    public void enableOfflineMode() {
        licenseStatus.enableOfflineMode();
    }

    /** Ends the program and starts it again, so it runs under the licence just applied. */
    public void reload() {
        stop(ExitStatus.RESTART);
    }

    // The main window's parts and state, the workspace and the build.

    /** The build of the running program: its package's implementation version, else its version. */
    public static String build = Application.class.getPackage() != null
            && Application.class.getPackage().getImplementationVersion() != null
            ? Application.class.getPackage().getImplementationVersion() : getVersion().toString();

    private final WindowPanel mainPanel = new WindowPanel();
    private final WindowPanel sidePanel = new WindowPanel();
    private final WindowPanel globalPalette = new WindowPanel();
    private final MainToolbar menuManager = new MainToolbar();
    private final ViewState viewState = new ViewState();
    private final Workspace workspace = new Workspace();

    /** The editors' pane in the centre of the window; its node is set when {@link MainPart} creates it. */
    public WindowPanel getMainPanel() {
        return mainPanel;
    }

    /** The area beside the editors, hidden together with them. */
    public WindowPanel getSidePanel() {
        return sidePanel;
    }

    /** The palette shown over every editor; the editors are stacked below its node. */
    public WindowPanel getGlobalPalette() {
        return globalPalette;
    }

    /** The right side of the top bar (help menu, editor selector, connection status). */
    public MainToolbar getMenuManager() {
        return menuManager;
    }

    public ViewState getViewState() {
        return viewState;
    }

    /** The user's projects as the control panel lists them. */
    public Workspace getWorkspace() {
        return workspace;
    }

    // Members used by the sign-in and tips code.

    private final ApplicationState state = new ApplicationState();

    /** What the program allows at the moment (the tips). */
    public ApplicationState getState() {
        return state;
    }

    /** Where the program keeps its working files and local cache. */
    public ProjectStorage getStorage() {
        return projectStorage;
    }

    public ProjectStorage getProjectStore() {
        return projectStorage;
    }

    // the registry of the project's library resources the style editors record by id
    /** The open project's library styles, by which the style editors record a value's resource id. */
    public ColorStyleRegistry getResources() {
        return colorStyleRegistry;
    }

    // Members used by the teamwork, style and start code.

    private final ProjectTeamworkState projectTeamworkState = new ProjectTeamworkState();
    private final CanvasRegistry canvasRegistry = new CanvasRegistry();

    /** The teamwork state of the open project. */
    public ProjectTeamworkState getProjectState() {
        return projectTeamworkState;
    }

    public CanvasRegistry getCanvasRegistry() {
        return canvasRegistry;
    }

    /** The lookups of library colour styles by key (see {@link #getColorRegistry()}). */
    public ColorStyleRegistry getContext() {
        return colorStyleRegistry;
    }

    public ColorStyleRegistry getColorManager() {
        return colorStyleRegistry;
    }
}
