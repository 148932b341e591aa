/*
 * Drives the desktop application's start and shutdown as an Eclipse e4 lifecycle object. The
 * PostContextCreate hook runs first. It checks the install location and licensing, waits for the
 * proxy, loads the user session and teamwork model, records which file or link the launch asked to
 * open, logs in and verifies the account's signed license data. The ProcessAdditions hook then
 * loads plugins, rebuilds the main menu and refreshes the editors. When the startup-complete event
 * fires, startUi finishes the work on the UI side: it loads widget libraries on a separate thread,
 * handles leftovers from crashed instances, opens the requested project or the control panel, and
 * installs window listeners. Static fields carry state between these hooks and the single shutdown
 * path in exit, which is guarded so it runs once.
 */
package com.synezo.evc.gui.main;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.google.gson.JsonObject;
import com.synezo.AppPaths;
import com.synezo.backups.RecoverPrototypeAction;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.actions.project.NewProjectFromImagesAction;
import com.synezo.evc.gui.main.actions.project.NewProjectWithLibraryAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.OpenTeamworkAction;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.dialogs.task.SyncedTask;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.EditorLayoutStore;
import com.synezo.evc.gui.main.editor.GefInitializer;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette;
import com.synezo.evc.gui.main.gef.wrapper.executor.ProgressDialogTaskExecutor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.evc.gui.main.splash.SplashStage;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.libraries.SystemWidgetLibrariesUtils;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.evc.utils.DialogResult;
import com.synezo.fonts.GoogleFontsLoader;
import com.synezo.jobs.MetricsJob;
import com.synezo.jobs.AutosaveJob;
import com.synezo.jobs.UpdateSearchJob;
import com.synezo.jobs.StateCheckJob;
import com.synezo.jobs.ClearSimulationCacheJob;
import com.synezo.jobs.ConnectionReadyJob;
import com.synezo.jobs.LicenseCheckJob;
import com.synezo.login.LoginSession;
import com.synezo.login.actions.LicenseActivationAction;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.reporter.ErrorHandler;
import com.synezo.reporter.ErrorReportTask;
import com.synezo.reporter.JvmErrorReport;
import com.synezo.reporter.UnexpectedExitReport;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.ConnectionStatusController;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.usernote.UsernoteService;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.ProxyManager;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.Pair;
import com.synezo.util.crypto.DESEncrypter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.utils.ClipboardFormats;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.logs.TimeLogController;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.tk.Toolkit;
import com.sun.javafx.util.Utils;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Dimension2D;

import javax.annotation.PreDestroy;
import javax.crypto.SecretKey;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.fx.core.app.ExitStatus;
import org.jdom2.JDOMException;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class ApplicationLifeCycle {
    /**
     * Static so that static paths such as closeSplash can reach it. closeSplash and
     * onPostContextCreate dereference it directly, so it must be assigned before
     * onPostContextCreate runs.
     */
    public static SplashStage splashScreen = null;
    /**
     * True only when the launch is a license activation and no session is open. A CONNECTED result
     * from the activation clears it, and the final value is passed to LoginSession.login.
     */
    private boolean offline;
    /**
     * What to open once the UI is up. It is resolved in onPostContextCreate and validated again in
     * startUi before use.
     */
    private Pair<OpenFileParser.OpenFileFromType, String> openFileInfo;
    /**
     * Set when the raw launch argument starts with the app-link prefix. It is forwarded to
     * OpenProjectAction.setTwLink when a plain project path is opened.
     */
    private boolean openedFromApp = false;
    /**
     * startTime marks the end of onPostContextCreate and is the base for the model-load timing in
     * loadAppModel. modelReadyTime marks the end of loadAppModel and is the base for the UI timing
     * in startUi.
     */
    private long startTime, modelReadyTime;
    /**
     * Stays null if registering the font provider threw, in which case startUi does not wait for
     * fonts at all.
     */
    private CountDownLatch googleFontsLatch;
    /**
     * Stamped right after the start-up login attempt, whether it succeeded or not, and exposed
     * through getLicenseCheckTime.
     */
    private static long licenseCheckTime;
    /**
     * Kept statically so that exit can detach them. Both are only assigned on macOS, in startUi.
     */
    private static ChangeListener<? super String> desktopOpenListener;
    private static ChangeListener<? super String> desktopFullScreenListener;
    /**
     * Never reset, so only the first uncaught throwable of the process is reported and any later
     * ones are ignored.
     */
    private static boolean handlingUncaught = false;
    /**
     * Makes exit run its shutdown only once. It also makes the desktop open-file listener ignore
     * requests that arrive during shutdown.
     */
    private static boolean exiting = false;

    /**
     * If the failure happens on the JavaFX thread while a nested event loop is running (for
     * example a modal dialog), all nested loops are exited first. The fatal report is made in
     * finally, so it still runs if leaving the loops throws.
     */
    private final static Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (!handlingUncaught) {
                handlingUncaught = true;
                try {
                    if (javafx.application.Platform.isFxApplicationThread() && javafx.application.Platform.isNestedLoopRunning()) {
                        Toolkit.getToolkit().exitAllNestedEventLoops();
                    }
                } finally {
                    ErrorHandler.reportFatal(e);
                }
            }
        }
    };

    /**
     * Disposal by the container goes through the same exit path with status OK. If exit already
     * ran, the exiting flag turns this call into a no-op.
     */
    @PreDestroy
    public void destroy() {
        exit(ExitStatus.OK);
    }

    /**
     * Run on its own thread from startUi. It loads UI libraries, then user libraries, then
     * expression libraries. An exception in one step skips the later ones, but onLibrariesLoaded
     * is always called in finally, so the application is told loading ended even on failure.
     */
    public class WidgetLoader implements Runnable {

        @Override
        public void run() {
            try {
                loadUiWidgetLibraries();
                loadUserLibraries();
                loadExpressionLibraries();
            } catch (Exception ex) {
                AppLoggers.prototyperLogger.info("ERROR loading widgets: " + ex);
                ex.printStackTrace();
            } finally {
                Application.instance.onLibrariesLoaded();
            }
        }
    }

    /**
     * Called by {@link GefInitializer} once the editor framework is configured and its
     * EditorContext installed: logs the time the start took to get there.
     */
    public static void notifyGefInitialized() {
        TimeLogController.getInstance().logElapsed("GEF INITIALIZED", Application.contextStartTime);
    }

    /**
     * On macOS the result starts with "MAC "; elsewhere it is just the product name followed by
     * the version.
     */
    public static String getVersionString() {
        String os = Utils.isMac() ? "MAC " : "";
        return os +  "Mockline Studio " + Application.getVersion().toString();
    }

    /**
     * Runs before any workbench UI exists, and its steps depend on their order. The usernote
     * client must be initialised before the services at the controller step, the proxy latch must
     * be released before the proxy reload, and the session and teamwork model must be loaded
     * before the open-file decision and the login that reads them. The UI work is deferred to
     * startUi through the startup-complete event subscribed at the end.
     */
    @PostContextCreate
    public void onPostContextCreate(final IEventBroker eventBroker, IApplicationContext context) {
        TimeLogController.getInstance().logElapsed("CONTEXT CREATION", Application.contextStartTime);
        if (Utils.isMac()) {
            OSShutdownHandler.addMACShutdownHandler();
        }
        AppLoggers.prototyperLogger.info("Post context create");

        //The app must not run when launched from the dmg
        try {
            // On macOS, a non-writable installation directory is taken to mean the app is running
            // from its disk image. The user gets an error and exit(OK) terminates the process. An
            // IOException while resolving the path is ignored and start continues.
            if (Utils.isMac() && !new File(AppPaths.getInstallPath()).canWrite()) {
                ApplicationLifeCycle.closeSplash();
                AppLoggers.prototyperLogger.error("app launched from dmg");
                IconMessageDialog.showError("Drag Mockline to the Applications folder",
                        "Mockline can't be executed from here, drag the icon\nto the Applications folder and launch it from there.");
                ApplicationLifeCycle.exit(ExitStatus.OK);
            }
        } catch (IOException ie) {}

        long licenseStart = System.currentTimeMillis();
        // verifyLauncherPermissions calls System.exit itself if licensing setup fails, so a
        // failure stops the start right here.
        verifyLauncherPermissions();
        TimeLogController.getInstance().logElapsed("INIT LICENSE", licenseStart);

        long initModelStart = System.currentTimeMillis();

        // Release the workspace
        eventBroker.subscribe("org/eclipse/fx/E4Application/Launched", new EventHandler() {

            @Override
            public void handleEvent(Event event) {
                Platform.getInstanceLocation().release();
                eventBroker.unsubscribe(this);
            }
        });

        ClipboardFormats.register("application/synezo-object");
        AppLoggers.prototyperLogger.info("JNU encoding: " + System.getProperty("sun.jnu.encoding"));

        // The client gets its server address from preferences before the account, note and manager
        // services below are initialised with it.
        UsernoteClient.initialize(Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER));
        UsernoteClient.setTempDir(FileUtils.getTempDir());
        //Wait for the proxy initialization
        long proxyStart = System.currentTimeMillis();
        try {
            // Blocks until the application counts down its proxy latch. An interruption is
            // swallowed, and start continues with whatever settings ProxyManager.reload then
            // reads.
            Application.instance.getProxyLatch().await();
        } catch (InterruptedException e1) {
        }
        ProxyManager.reload();
        TimeLogController.getInstance().logElapsed("INIT PROXY", proxyStart);

        //Init the user session
        UserSession.loadSession();

        //Init Teamwork model
        TeamworkManager twm = TeamworkManager.getInstance();
        // The teamwork model is loaded before it is configured with the workspace's teamwork
        // settings, so the configuration applies to the loaded state.
        twm.load();
        twm.configure(Application.instance.getWorkspace().getTeamworkConfig());
        MetricsReporter.getInstance().logOpened();
        if (Utils.isMac()) {
            AppEventHandler.install(new AppEventHandler());
        }
        //Memory warning dialog
        final long totalMemory = ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).
                getTotalPhysicalMemorySize();
        long minMemory = 3221225472L; // 3 GB in bytes
        if (totalMemory < minMemory) {
            ApplicationLifeCycle.closeSplash();

            if (Preferences2.get(Object.class, PreferenceKeyType.LOW_MEMORY_WARNING) == null) {
                IconMessageDialog.showWarning(Messages.getMessage("MemoryErrorDialog.title"),
                        Messages.getMessage("MemoryErrorDialog.message"));
                Preferences2.put(PreferenceKeyType.LOW_MEMORY_WARNING, true);
            }
        }

        //We keep the open info to start the process later
        final Pair<OpenFileParser.OpenFileFromType, String> arg = OpenFileParser.getInstance().detectFileToOpen(context);
        openFileInfo = OpenFileParser.getInstance().resolveOpenFile(context, arg);
        openedFromApp = arg.getSecond() != null && arg.getSecond().startsWith("justinmindapp");

        // Example: an activation launch with no open session gives offline = true, while a normal
        // file launch always gives false regardless of the connection.
        offline = openFileInfo.getFirst().isOpeningLicense() &&
                !UserNoteManager.getInstance().getConnectionStatusController().isSessionOpen();

        //LICENSE ACTIVATION
        if (openFileInfo.getFirst().isOpeningLicense()) {
            AppLoggers.prototyperLogger.info("License activation type: " + (openFileInfo.getFirst().isSocial() ? "socialActivation" :
                    offline ? "offlineActivation" : "vpActivation"));
            ApplicationLifeCycle.closeSplash();
            LicenseActivationAction action = new LicenseActivationAction(openFileInfo.getSecond(), offline, false);
            action.setAppStopped(true);
            ActionStatus status = action.executeNow();
            if (status.isAborted()) {
                ApplicationLifeCycle.exit(ExitStatus.OK);
                return;
            }
            if (status == ActionStatus.CONNECTED)
                offline = false;
        } else OpenFileParser.getInstance().saveOpenFile(openFileInfo.getSecond());

        long initControllersStart = System.currentTimeMillis();
        // All three services share the client instance configured at the start of this method.
        UsernoteAccountService.initialize(UsernoteClient.getInstance());
        UsernoteService.init(UsernoteClient.getInstance());
        UserNoteManager.init(UsernoteClient.getInstance());

        // On first run the agreement is marked accepted right away on Windows and Linux. On macOS
        // it is marked only if installation.xml exists in the base path; any exception there
        // leaves the preference unset, so the check repeats on the next start.
        if (Preferences2.get(Object.class, PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED) == null) {
            if (Utils.isMac()) {
                try {
                    if (new File((AppPaths.getBasePath()) + "installation.xml").exists()) {
                        Preferences2.put(PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED, true);
                    }
                } catch (Exception ex) {}
            } else {
                Preferences2.put(PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED, true);
            }
        }
        TimeLogController.getInstance().logElapsed("INIT CONTROLLERS", initControllersStart);

        long licenseCheckStart = System.currentTimeMillis();
        try {
            // The login associates this machine with the user for social activations, or when the
            // stored user already has an id.
            boolean associateMachine = openFileInfo.getFirst().isSocial() ||
                    (UserSession.getInstance().getUser() != null &&
                            UserSession.getInstance().getUser().getId() != null);
            // A login that does not report OK ends the process through exit. An exception instead
            // goes to ErrorHandler with the fatal-dialog handling type rather than through exit
            // here.
            if (!LoginSession.login(UserSession.getInstance().getUsername(),
                    UserSession.getInstance().getPassword(), false, offline, associateMachine).getFirst().isOK()) {
                ApplicationLifeCycle.exit(ExitStatus.OK);
            }
        } catch (Exception ex) {
            ErrorHandler.reportOrRun(ex, ErrorHandler.ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG,
                    null, null, false);
        }

        licenseCheckTime = System.currentTimeMillis();
        TimeLogController.getInstance().logElapsed("CHECK LICENSE", licenseCheckStart);
        // With teamwork connected, the session is marked active only if the splash has already
        // been closed, and the disconnect call receives whether the splash is still showing.
        if (UsernoteSession.getInstance().isTeamworkConnected()) {
            UsernoteSession.getInstance().setActive(!splashScreen.isShowing());
            UsernoteSession.getInstance().disconnectUsernote(splashScreen.isShowing());
        }

        long perspectiveStart = System.currentTimeMillis();
        // The account's signed license data is checked and applied before the UI starts. An
        // unverifiable account switches the application to offline mode.
        updateLicenseState(TeamworkManager.getInstance().getAccount());
        TimeLogController.getInstance().logElapsed("UPDATE PERSPECTIVE", perspectiveStart);

        //Preload google fonts metadata in separated thread
        long fontsStart = System.currentTimeMillis();
        try {
            // The loader's latch is taken so startUi can wait for the font metadata. Any exception
            // leaves googleFontsLatch null and skips that wait.
            JIMFontHelper.getInstance().registerProvider(GoogleFontsLoader.getInstance());
            googleFontsLatch = GoogleFontsLoader.getInstance().getLoadLatch();
        } catch (Exception exc) {
        }

        TimeLogController.getInstance().logElapsed("GOOGLE FONTS", fontsStart);
        startTime = System.currentTimeMillis();

        //Wait for UI loading event
        eventBroker.subscribe("org/eclipse/e4/ui/LifeCycle/appStartupComplete", new EventHandler() {

            @Override
            public void handleEvent(Event event) {
                startUi(context);
                eventBroker.unsubscribe(this);
            }
        });
    }

    /**
     * This is executed after the application main window is loaded for JavaFX event loop
     */
    private void startUi(IApplicationContext context) {
        // Measures from the end of loadAppModel to the point where the UI is running.
        TimeLogController.getInstance().logElapsed("CREATE AND RUN UI", modelReadyTime);
        Long latchStart = System.currentTimeMillis();
        try {
            if (googleFontsLatch != null) {
                // Waits at most 10 seconds. The await result is ignored, so a slow font load does
                // not block start beyond that; an interruption only prints the stack.
                googleFontsLatch.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        TimeLogController.getInstance().logElapsed("GOOGLE FONTS LATCH", latchStart);
        // The splash stays up until after the font wait.
        ApplicationLifeCycle.closeSplash();
        if (Utils.isMac()) {
            AppEventHandler.getInstalled()
                    .handlePreferencesEnabled(true);
        }
        long librariesStart = System.currentTimeMillis();
        MetricsReporter.getInstance().collectUserInfo();
        MetricsReporter.getInstance().logPcInfo();

        HashMap<String, Object> parameters = new HashMap<>();
        // init_time is the number of milliseconds since launch at this point.
        parameters.put("init_time", (System.currentTimeMillis() - Application.launchTime));
        parameters.put("login", LoginSession.loginType);
        parameters.put("wss", UserNoteManager.getInstance().getConnectionStatusController().isConnected());
        MetricsReporter.getInstance().logEventWithData(MetricTypes.STARTED, parameters);

        MetricsJob mjob = MetricsJob.getInstance();
        mjob.setPriority(Job.SHORT);
        mjob.schedule();

        //PALETTE WIDGETS:
        WidgetLoader widgetLoader = new WidgetLoader();
        // Libraries load concurrently with the rest of startUi at maximum thread priority. The
        // LIBRARIES TIME entry therefore measures only the metrics calls and the thread start, not
        // the loading itself.
        Thread widgetLoaderThread = new Thread(widgetLoader);
        widgetLoaderThread.setPriority(Thread.MAX_PRIORITY);
        widgetLoaderThread.start();
        TimeLogController.getInstance().logElapsed("LIBRARIES TIME", librariesStart);

        ContextActivator.activate(ContextEnum.NON_EDIT);
        ContextActivator.activate(ContextEnum.EMPTY);
        ContextActivator.activate(ContextEnum.GLOBAL);
        TimeLogController.getInstance().logElapsed("STARTUP TIME", Application.launchTime);

        boolean pluginProcessingStarted = false;

        // Each .pid file in the base path is named after a process id. Example: three pid files
        // while two instances run means one earlier process ended without removing its file. Its
        // name is absent from the running pids, so it is reported, deleted and triggers the
        // recovery question.
        File[] dirListing = listPidFiles();
        if (!Platform.inDevelopmentMode()) {
            //Send error logs
            boolean jvmCrash = false;
            if (Preferences2.get(Boolean.class, PreferenceKeyType.SEND_ERRORS)) {
                // Crash logs are only sent when the user allows error sending. The result tells
                // writeCrashMetrics whether the unexpected exit came with a JVM crash log.
                jvmCrash = sendCrashLogs();
            }
            boolean accessorError = false;
            if (dirListing.length > 1) {
                if (dirListing.length > Application.instance.getInstanceCount()) {
                    List<String> pids = Application.instance.getRunningPids();
                    writeCrashMetrics(dirListing, pids, jvmCrash);
                    List<String> stalePids = new ArrayList<>();
                    accessorError = collectStalePids(dirListing, pids, stalePids);
                    sendPendingReports(stalePids);
                }
            }
            if (accessorError) {
                // pluginProcessingStarted becomes true only when the user accepts recovery and the
                // recovery action reports OK. In that case the requested file is not opened and
                // its stored copy is just deleted.
                pluginProcessingStarted = askRecoverPrototype();
            }
        }

        GefInitializer.instance.startInitThread();

        if (!pluginProcessingStarted) {
            ActionStatus result = ActionStatus.NONE;
            // Validation may drop the target. License-activation launches never open a file here.
            // The control panel opens whenever result.isOK() is false.
            openFileInfo = OpenFileParser.getInstance().validateOpenPair(openFileInfo);
            String twLink = openFileInfo.getSecond();
            if (!openFileInfo.getFirst().isOpeningLicense()) {
                OpenFileParser.getInstance().deleteSavedOpenFile();
                if (twLink != null) {
                    result = openProjectFromArg(twLink);
                }
            }
            if (!result.isOK()) {
                openControlPanel();
            }
        } else {
            OpenFileParser.getInstance().deleteSavedOpenFile();
        }

        if (Utils.isMac()) {
            // On macOS both the desktop open-file handler and the URI handler feed the same open
            // logic. The listeners are stored statically so exit can remove them.
            desktopOpenListener = ApplicationLifeCycle.this.addOpenFileListener(Application.instance.getDesktopOpenHandler());
            desktopFullScreenListener = ApplicationLifeCycle
                    .this.addOpenFileListener(Application.instance.getDesktopUriHandler());
        }

        if (Utils.isWindows()) {
            OSShutdownHandler.addWindowsShutdownHandler();
        }
        UpdateSearchJob.getInstance().scheduleOnStartup();
        ClearSimulationCacheJob.getInstance().scheduleNextRun();
        // License and state checks are only scheduled for online sessions, which matches the jobs
        // exit cancels in that case.
        if(!LoginSession.isOffline()) {
            LicenseCheckJob.getInstance().recordCheckTime();
            StateCheckJob.getInstance().scheduleNext();
        }

        // When the window gains focus, the state check is rescheduled to run immediately. If the
        // socket claims to be connected but a push ping fails, the status becomes PING_FAILED and
        // the reconnect job is scheduled, unless it is already busy, so focus changes do not stack
        // reconnect runs.
        Application.instance.getPrimaryStage().focusedProperty().addListener((value, oldV, newV) -> {
            if (newV) {
                //Reset ping interval
                StateCheckJob.getInstance().cancel();
                StateCheckJob.getInstance().schedule(0L);

                //Push ping check
                if (UserNoteManager.getInstance().getConnectionStatusController().isConnected() && !PushConnectionManager.getInstance().ping()) {
                    AppLoggers.prototyperLogger.error("PING Failed on window focused");
                    if (!ConnectionReadyJob.getInstance().isBusy()) {
                        UserNoteManager.getInstance().getConnectionStatusController().setStatus(
                                ConnectionStatusController.SocketConnectionStatus.PING_FAILED);
                        ConnectionReadyJob.getInstance().schedule();
                    }
                }
            }
        });

        Application.instance.getPrimaryStage().fullScreenProperty().addListener((value, oldV, newV) -> {
            // Only entering full screen is logged and measured; leaving it is ignored.
            if (newV) {
                AppLoggers.prototyperLogger.info("Enter Full-screen");
                //Metrics
                HashMap<String, Object> params = new HashMap<>();
                params.put("op", MetricActionNames.SET_FULL_SCREEN.name());
                MetricsReporter.getInstance().logEventWithData(MetricTypes.JP_OP, params);
            }
        });
    }

    /**
     * Looks for JVM fatal error logs in the install directory; the pattern also accepts negative
     * pids. Each log is read and reported synchronously, then deleted, or marked for deletion at
     * exit if the delete fails. Returns true when any log matched, even if reporting one of them
     * later throws.
     */
    private boolean sendCrashLogs() {
        boolean availableFound = false;
        try {
            File[] dirListing = new File(AppPaths.getInstallPath()).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.matches("hs_err_pid-?[0-9]+.log");
                }
            });
            System.gc();
            if (dirListing != null) {
                availableFound = dirListing.length > 0;
                for (File file : dirListing) {
                    // ISO-8859-1 maps every byte to a character, so any log content decodes
                    // without a charset error.
                    String content = Files.readString(Path.of(AppPaths.getInstallPath() + file.getName()), StandardCharsets.ISO_8859_1);
                    new ErrorReportTask(new JvmErrorReport(ErrorHandler.getEnvironmentInfo(), content), new CountDownLatch(1)).executeNow();
                    if (!file.delete())
                        file.deleteOnExit();
                }
            }
        } catch (Exception ex) {
            AppLoggers.prototyperLogger.info("Error while accessing jvm crash logs");
            AppLoggers.prototyperLogger.error("", ex);
        }
        return availableFound;
    }

    //Send crashed error reports
    private void sendPendingReports(List<String> stalePids) {
        new ErrorReportTask(new UnexpectedExitReport(ErrorHandler.getEnvironmentInfo(), stalePids),
                new CountDownLatch(1)
        ).executeNow();
    }

    private void writeCrashMetrics(File[] dirListing, List<String> pids, boolean fromCrash) {
        try {
            // Selects .metrics files whose base name matches a pid file but not a running pid.
            // Example: pid files 100.pid and 200.pid with running pids [200] select only
            // 100.metrics.
            File[] metricsList = new File(AppPaths.getBasePath()).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".metrics") &&
                            !pids.stream().anyMatch((s) -> (name.replace(".metrics","").equals(s))) &&
                            Arrays.asList(dirListing).stream().anyMatch((file2 -> name.replace(".metrics", "")
                                    .equals(file2.getName().replace(".pid", ""))))) {
                        return true;
                    }
                    return false;
                }
            });
            System.gc();
            if (metricsList != null) {
                for (File metricsFile : metricsList) {
                    // The timestamp is read before appending, because the append changes the
                    // modification time. Both appended records are dated 3000 ms after the last
                    // recorded activity.
                    long timestamp = metricsFile.lastModified();
                    BufferedWriter bw = new BufferedWriter(new FileWriter(AppPaths.getBasePath()
                            + metricsFile.getName(), true));
                    Map<String, Object> settingsMap = MetricsReporter.getInstance().buildPcInfo();
                    settingsMap.put("timestamp", timestamp + 3000);
                    String contend = MetricsReporter.getInstance().toJson(settingsMap);
                    bw.append(contend);
                    bw.newLine();

                    JsonObject metricObject = new JsonObject();
                    metricObject.addProperty("timestamp", (Long) (timestamp + 3000));
                    metricObject.addProperty("type", MetricTypes.UNEXPECTED_EXIT.toString());
                    metricObject.addProperty("fromCrash", fromCrash);

                    bw.append(metricObject.toString());
                    // Closing flushes the appended lines before the file is handed to the sender.
                    bw.close();

                    MetricsReporter.getInstance().sendFileWithOptions(AppPaths.getBasePath() + metricsFile.getName(), true,
                            true, false);
                }
            }
        } catch (Exception ex) {
            AppLoggers.prototyperLogger.info("Error while accessing metric files");
            AppLoggers.prototyperLogger.error("", ex);
        }
    }

    /**
     * The text is reset to empty first so the first request is seen as a change from empty. The
     * listener only acts on a change from empty to a non-empty value, and resets the text to empty
     * after opening, so the next request fires again. Example: "" to "/a" opens /a, while "/a" to
     * "/b" is ignored.
     */
    private ChangeListener<? super String> addOpenFileListener(ObservableTextHolder desktopOpenFileHandler) {
        desktopOpenFileHandler.getText().set("");
        final ChangeListener<? super String> change = (value, oldV, newV) -> {
            if (exiting) {
                return;
            }
            AppLoggers.prototyperLogger.info("DesktopOpenListener - oldV: " + oldV + " newV: " + newV);

            if (newV != null && !newV.equals("")) {
                // The open runs later on the JavaFX thread, and the old value is checked there
                // before anything is opened.
                javafx.application.Platform.runLater(() -> {
                    if (oldV.equals("")) {
                        OpenFileParser.getInstance().deleteSavedOpenFile();
                        Pair<OpenFileParser.OpenFileFromType, String> arg =
                                new Pair<>(OpenFileParser.OpenFileFromType.VPFILE, newV);
                        arg = OpenFileParser.getInstance().validateOpenPair(arg);
                        if (arg.second != null) {
                            openProjectFromArg(arg.second);
                        }
                        desktopOpenFileHandler.getText().set("");
                    }
                });
            }
        };
        desktopOpenFileHandler.getText().addListener(change);
        return change;
    }

    private static void removeOpenFileListener(ChangeListener<? super String> changeListener,
                                               ObservableTextHolder desktopOpenFileHandler) {
        // The listener is null when startUi never installed it, for example when exit runs during
        // start.
        if (changeListener != null) {
            desktopOpenFileHandler.getText().removeListener(changeListener);
        }
    }

    /**
     * Returns true only if the user answers YES to the confirm dialog and the recovery action then
     * reports OK.
     */
    private boolean askRecoverPrototype() {
        if (IconMessageDialog
                .showWithButtons(MessageDialogType.WARNING,
                        Messages.getMessage("RecoverPrototype.quitUnexpectedlyTitle"),
                        Messages.getMessage("RecoverPrototype.quitUnexpectedlyMessage"),
                        IconMessageDialogPane
                                .buttonsFor(MessageDialogType.CONFIRM)).get().equals(DialogResult.YES)) {
            final RecoverPrototypeAction action = new RecoverPrototypeAction();
            action.setFromCrash(true);
            if (action.executeNow().isOK()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match ignores case, so ".PID" files are listed too. An IOException from resolving the
     * base path yields an empty array.
     */
    private File[] listPidFiles() {
        File[] dirListing = new File[0];
        try {
            dirListing = new File(AppPaths.getBasePath()).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".pid");
                }
            });
        } catch (IOException ie) {
        }
        return dirListing;
    }

    /**
     * Each pid file name without its extension is compared with the running pids. Every unmatched
     * name is collected and its file deleted. Returns true if at least one was stale.
     */
    private boolean collectStalePids(File[] dirListing, List<String> pids, List<String> stalePids) {
        boolean removed = false;
        for (File file : dirListing) {
            String fileName = file.getName().replaceAll(".pid", "");
            if (!pids.contains(fileName)) {
                removed = true;
                stalePids.add(fileName);
                file.delete();
            }
        }
        return removed;
    }

    private void openControlPanel() {
        Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.CONTROL_PANEL);
    }

    /**
     * The branch is chosen from the raw argument's suffix or prefix, in order: library file,
     * teamwork link, prototype info file, new-project definition, and otherwise a project path.
     * The paths handed on use decodedArg, the argument's default-charset bytes reread as UTF-8,
     * which leaves the string unchanged when the default charset is already UTF-8.
     */
    private ActionStatus openProjectFromArg(final String arg) {
        String decodedArg = arg;
        try {
            decodedArg = new String(arg.getBytes(Charset.defaultCharset().name()), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        AppLoggers.prototyperLogger.info("Open project from arg: " + arg);
        AppLoggers.prototyperLogger.info("Open project from arg decoded: " + decodedArg);
        if (arg.endsWith("jpl")) {
            AppLoggers.prototyperLogger.info("Opening jpl file");
            NewProjectWithLibraryAction action = new NewProjectWithLibraryAction();
            OperationParameters params = action.getParams();
            params.put(ParameterKeyType.WIDGET_LIBRARY.name(), decodedArg);
            // With no project open, the library is opened into a new local web project: 1280x800,
            // landscape, named "Untitled project". With a project open, only the library path is
            // passed.
            if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null) {
                params.put(ParameterKeyType.ACTION_TYPE.name(), NewProjectPane.StartFromMode.WITH_LIBRARY);
                params.put(ParameterKeyType.DEVICE.name(), Device.WEB_1280);
                params.put(ParameterKeyType.DEVICE_CATEGORY.name(), DeviceCategories.WEB);
                params.put(ParameterKeyType.ORIENTATION.name(),
                        AbstractCanvas.Orientation.LANDSCAPE);
                params.put(ParameterKeyType.SIZE.name(), new Dimension2D(1280, 800));
                params.put(ParameterKeyType.NAME.name(), "Untitled project");
                params.put(ParameterKeyType.IS_CLOUD.name(), false);
            }
            return action.executeNow();
        } else if (arg.startsWith("/twOpen/")) {
            try {
                // "/twOpen/42" opens teamwork prototype 42. A non-numeric id or any failure in the
                // open is logged and returns ERROR.
                TeamworkPrototype prot = TeamworkManager.getInstance().getPrototype(Long.valueOf(arg.replace("/twOpen/", "")));
                OpenTeamworkAction action = new OpenTeamworkAction(prot);
                action.setFromLink(true);
                return action.executeNow();
            } catch (Exception e) {
                AppLoggers.prototyperLogger.error("", e);
                return ActionStatus.ERROR;
            }
        } else if (arg.endsWith(TeamworkManager2.PROTOTYPE_INFO_FILE)) {
            try {
                TeamworkPrototype prot = TeamworkPersistence.parsePrototype(decodedArg);
                OpenTeamworkAction action = new OpenTeamworkAction(prot);
                return action.executeNow();
            } catch (Exception e) {
                AppLoggers.prototyperLogger.error("", e);
                return ActionStatus.ERROR;
            }
        } else if (arg.endsWith("-new.xml")) {
            NewProjectAction action;
            try {
                // The definition file decides the project kind: EMPTY and WITH_LIBRARY map to
                // their own actions, and any other mode builds from images. The action runs
                // non-interactively. A read failure returns ERROR without logging.
                NewProjectPane.StartFromMode openAction = NewProjectAction.readStartMode(decodedArg);
                switch (openAction) {
                    case EMPTY:
                        action = new NewProjectAction();
                        break;
                    case WITH_LIBRARY:
                        action = new NewProjectWithLibraryAction();
                        break;
                    default:
                        action = new NewProjectFromImagesAction();
                        break;
                }
                action.setInteractive(false);
                action.setDefinitionFile(decodedArg);
            } catch (Exception e) {
                return ActionStatus.ERROR;
            }
            return action.executeNow();
        } else {
            final OpenProjectAction openAction = new OpenProjectAction();
            openAction.setSkipLicenseCheck(true);
            openAction.setFilePath(decodedArg);
            openAction.setOpenRequested(true);
            openAction.setTwLink(openedFromApp);
            return openAction.executeNow();
        }
    }

    /**
     * Runs while the workbench model is processed. If the first window's main menu already has
     * entries, its bindings, menu, handlers and commands are cleared so buildMainMenu starts from
     * empty. This assumes the model has at least one window. Plugins are loaded before the menu is
     * built, and the control panel is created before the editors are refreshed.
     */
    @ProcessAdditions
    public void loadAppModel(MApplication app) {
        TimeLogController.getInstance().logElapsed("LOAD APP MODEL (E4Workbench)", startTime);
        Application.instance.getWorkbench().setApplication(app);
        //Clean the previous model contributions if a menu has already been created
        if (!app.getChildren().get(0).getMainMenu().getChildren().isEmpty()) {
            for (MBindingTable b : app.getBindingTables()) {
                b.getBindings().clear();
            }
            app.getChildren().get(0).getMainMenu().getChildren().clear();
            app.getHandlers().clear();
            app.getCommands().clear();
        }
        // The layout flag is read before the editors refresh with it and cleared afterwards, so a
        // requested layout change applies on one start only.
        boolean changeLayout = Preferences2.get(Boolean.class, PreferenceKeyType.CHANGE_LAYOUT);
        long step = System.currentTimeMillis();
        Application.instance.getPluginManager()
                .loadPlugins();
        TimeLogController.getInstance().logElapsed("LOAD PLUGINS", step);
        step = System.currentTimeMillis();
        Application.instance.getWorkbench().buildMainMenu();
        TimeLogController.getInstance().logElapsed("MODEL ADDITIONS", step);
        step = System.currentTimeMillis();
        Application.instance.getEditorManager().createControlPanel();
        UsernotePermissions.getInstance().refresh();
        Application.instance.getEditorManager().getEditors()
                .forEach(editor -> editor.refresh(changeLayout));
        TimeLogController.getInstance().logElapsed("INIT EDITORS", step);
        step = System.currentTimeMillis();
        // An active session's push is stopped and the session is marked inactive at this point.
        if (UsernoteSession.getInstance().getActive()) {
            UsernoteSession.getInstance().stopPush();
            UsernoteSession.getInstance().setActive(false);
        }
        if (changeLayout) {
            Preferences2.put(PreferenceKeyType.CHANGE_LAYOUT, false);
        }
        TimeLogController.getInstance().logElapsed("FIRE", step);
        modelReadyTime = System.currentTimeMillis();
    }

    /**
     * Licensing is initialised for the launcher. On an IOException the user is warned, a report is
     * sent, and the process ends directly through System.exit, without exit's cleanup.
     */
    private void verifyLauncherPermissions () {
        try {
            Application.instance.getProtectionSupport().initLicensing(Application.class, "prototyper.launcher");
        } catch (IOException e) {
            IconMessageDialog.showWarning(Messages.getMessage("ProtectionSupportHeadless.PermissionsWarning.title"),
                    Messages.getMessage("ProtectionSupportHeadless.PermissionsWarning.message"));
            ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
            System.exit(0);
        }
    }

    @PreSave
    public void onPreSave() {
    }

    @ProcessRemovals
    public void onProcessRemovals() {
    }

    public static void installUncaughtHandler() {
        // The default handler covers threads without their own handler; the current thread also
        // gets it explicitly.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        Thread.currentThread().setUncaughtExceptionHandler(uncaughtHandler);
    }

    public static void closeSplash () {
        // Called from several start steps, so it can run more than once during one launch.
        splashScreen.close();
    }

    /**
     * The shutdown order is: detach listeners, cancel jobs (errors ignored), mark the application
     * as closing, then save layout and preferences. Metrics are sent on a separate thread while
     * the workbench closes, with a wait of up to 10 seconds. Then push is closed and temp folders
     * are deleted. The finally block ends the JVM for every status except RESTART with a non-null
     * workbench model: OK terminates, RESTART with a model returns, and RESTART without one
     * terminates.
     */
    public static void exit(ExitStatus status) {
        if (exiting) {
            return;
        }
        exiting = true;
        if (Utils.isMac()) {
            ApplicationLifeCycle.removeOpenFileListener(desktopOpenListener, Application.instance.getDesktopOpenHandler());
            ApplicationLifeCycle.removeOpenFileListener(desktopFullScreenListener,
                    Application.instance.getDesktopUriHandler());
        }
        try {
            MetricsJob.getInstance().cancel();
            UpdateSearchJob.getInstance().cancel();
            AutosaveJob.getInstance().cancel();
            ConnectionReadyJob.getInstance().cancel();
            ClearSimulationCacheJob.getInstance().cancel();
            if(!LoginSession.isOffline()) {
                LicenseCheckJob.getInstance().cancel();
                StateCheckJob.getInstance().cancel();
            }
        } catch (Throwable ex) {
        }
        Application.instance.setClosing();

        try {
            //Save layout and preferences
            EditorLayoutStore.save();
            Preferences2.save();
        } catch (Throwable ex) {
        }
        MApplication workbenchModel = null;
        try {
            //The metrics are sent asynchronously
            MetricsReporter.getInstance().logEvent(MetricTypes.CLOSED);
            final CountDownLatch metricsSentLatch = new CountDownLatch(1);
            // The latch is counted down in finally, so the wait below ends as soon as sending
            // finishes or fails, and never later than its timeout.
            SyncedTask task = new SyncedTask(false) {
                protected ActionStatus execute() throws Exception {
                    try {
                        try {
                            MetricsReporter.getInstance().sendMetricsFile(true);
                        } catch (Exception ex) {
                            AppLoggers.prototyperLogger.info("Metrics error");
                        }
                    } finally {
                        if (MetricsReporter.getInstance().getResponse() != null) {
                            AppLoggers.prototyperLogger.info("Response: " + MetricsReporter.getInstance().getResponse());
                        }
                        if (MetricsReporter.getInstance().getLastError() != null) {
                            AppLoggers.prototyperLogger.info(
                                    "Exception: " + MetricsReporter.getInstance().getLastError());
                        }
                        metricsSentLatch.countDown();
                    }
                    return ActionStatus.DONE;
                }

                @Override
                protected ActionStatus call() throws Exception {
                    return execute();
                }
            };
            Thread t = new Thread(task);
            t.start();

            AppLoggers.prototyperLogger.info("CLOSE workbench");
            workbenchModel = Application.instance.getWorkbench().getApplication();
            if (workbenchModel != null) {
                ProgressDialogTaskExecutor.closeDialog();
                workbenchModel.getContext().get(IWorkbench.class).close();
            }
            try {
                // The wait comes after the workbench close call, so metric sending overlaps
                // closing.
                if (!metricsSentLatch.await(10, TimeUnit.SECONDS)) {
                    AppLoggers.prototyperLogger.info("Metrics timeout");
                }
            } catch (InterruptedException ie) {
                AppLoggers.prototyperLogger.info("Metrics interrupted");
            }

            //Break push
            PushConnectionManager.getInstance().close();
            AppLoggers.prototyperLogger.info("EXIT Mockline");

            // Any exception in this block is swallowed, and the finally block below still decides
            // termination.
            FileUtils.deepDeleteDir(AppPaths.getBasePath() + LibraryFileConstants.TEMP_FOLDER);
            FileUtils.deepDeleteDir(com.synezo.util.file.FileUtils.getTempDir());
        } catch (Exception ex) {
        } finally {
            //Kill the process unless restarting with an open workbench
            if (!(status == ExitStatus.RESTART && (status != ExitStatus.RESTART ||
                    workbenchModel != null))) {
                javafx.application.Platform.exit();
                System.exit(0);
            }
        }
    }

    /**
     * Loads the UI widget libraries into the widget libraries controller
     */
    private void loadUiWidgetLibraries() throws JDOMException, IOException, SiteXmlSchemaException {
        //UI widgets
        List<WidgetLibrary> uiWidgets = LibraryLoader.loadInstalledLibraries(AbstractWidgetsPalette.WidgetsType.UI_WIDGETS);
        // With an expired or invalid license only the basic library is added; every other UI
        // library is skipped.
        for (WidgetLibrary library : uiWidgets) {
            boolean isBasic = library.getId().equals(SystemWidgetLibrariesUtils.BASIC.getId());
            if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid() && !isBasic) {
                continue;
            }
            Application.instance.getLibraryManager().addLibrary(library);
        }
    }

    /**
     * Loads the user libraries into the widget libraries controller
     */
    private void loadUserLibraries() throws JDOMException, IOException, SiteXmlSchemaException {
        // With an expired or invalid license no user libraries are loaded. A shared library whose
        // content belongs to an account other than the current one is unshared and its info.xml
        // rewritten; a write failure is ignored, and the library is still added as unshared in
        // memory. With no current account, libraries keep their shared state.
        if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid()) {
            return;
        }
        List<CustomWidgetLibrary> libraries = LibraryLoader.loadUserLibraries();
        for (CustomWidgetLibrary library : libraries) {
            if (library.isShared() && library.getContent() != null) {
                if (TeamworkManager.getInstance().getAccount() != null
                        && !library.getContent().getAccountId().equals(TeamworkManager.getInstance().getAccount().getId())) {
                    library.setShared(false);
                    try {
                        WidgetLibraryPersistence.writeInfoXml(library.getStorage().getRootDir() + File.separator + "info.xml",
                                library, true);
                    } catch (Exception e) {
                    }
                }
            }
            Application.instance.getLibraryManager().addLibrary(library);
        }
    }

    /**
     * Loads the expression libraries, registering functions apart from the rest
     */
    private void loadExpressionLibraries() throws JDOMException, IOException, SiteXmlSchemaException {
        // Skipped entirely under an invalid license. FUNCTIONS libraries go to the function
        // registry and every other type to the expression registry.
        if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid()) {
            return;
        }
        List<WidgetLibrary> libraries = LibraryLoader.loadLibraries(AbstractWidgetsPalette.WidgetsType.EXPRESSIONS);
        for (WidgetLibrary library : libraries) {
            if (library.getType().equals(WidgetLibrary.WidgetLibraryType.FUNCTIONS)) {
                Application.instance.getLibraryManager().addFunctionLibrary(library);
            } else {
                Application.instance.getLibraryManager().addExpressionLibrary(library);
            }
        }
    }

    /**
     * Applies the license data signed in the given account
     *
     * @param account the account to load
     */
    private void updateLicenseState(final UsernoteAccount account) {
        boolean wasOnline = Application.instance.getLicenseStatus().isOnline();
        boolean applyOffline = false;
        if (account != null && account.getEncryptedData() != null) {
            try {
                String secret = Application.instance.getProtectionSupport().getLicenseHost().getLicense().getLicenseNumber();
                if (account.getServerUrl() != null) {
                    secret = account.getServerUrl();
                }
                //Remove JP-80- if present
                String secret2 = secret.startsWith("JP-80-") ? secret.substring(6) : secret;
                SecretKey key = DESEncrypter.generateDESKeyFromString(secret2);
                String firstPart = DESEncrypter.decryptWithDES(account.getEncryptedData(), key);
                String signature1 = DESEncrypter.decryptWithDES(account.getEncryptedToken(), key);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bs.write(firstPart.getBytes());
                bs.write(signature1.getBytes());
                byte[] licenseBytes = bs.toByteArray();
                byte[] messageHash = MessageDigest.getInstance("SHA-256").digest(licenseBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder()
                        .decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuOM+umFp3mAAWf3SZv08z20xfpcyf8ThtUtaHlHHu2LEcbW1l18nd8Nx2XnFGYshb6jLF/v/c3cFfDVtG2sXWG4j/QnqCPYS8KHpk/81oc6TLLU9mKX/DUgye4I0jbEIBOzSx27Z2OWy0PrX7Fot0OA4P9yjWiN6mx8tLI9KUVjGP7L60+w+9eVBsxQHFaKpSzeWbKhtj4XAb2i7e596hrvb37/1vLMITZ3XFEIXc1v1T0xeX06vbY5ktveaaW5no7VvEZdPuD3tLbJkntJbAPNSR2OJpQ+u8l24U46a1CAKpK1oTzo1VVn3whnTBvds4oEuFb8yURTLEQ5zYR+YLQIDAQAB")));
                String signature = DESEncrypter.decrypt(account.getSignature(), publicKey);
                // The split keeps commas after the first one: "42,a,b" gives ["42","a,b"]. The
                // first part must equal the account id, and the second becomes the license
                // payload.
                String[] licenseInfo = firstPart.split(",", 2);
                if (!Base64.getEncoder().encodeToString(messageHash).equals(signature) ||
                        !(licenseInfo.length == 2) || !licenseInfo[0].equals(account.getId().toString())) {
                    applyOffline = true;
                } else {
                    // Trial accounts apply the license with "TRIAL" in place of the locale.
                    Application.instance.applyLicense(account.getEmail().equals("TRIAL") ? "TRIAL" : account.getLocale(),
                            licenseInfo[1], signature1);
                }
            } catch (Exception ex) {
                applyOffline = true;
            }
        } else applyOffline = account != null;
        if (applyOffline) {
            Application.instance.enableOfflineMode();
        }
        // Fonts are refreshed with the account's token only when the status went from not online
        // before to online now; every other combination returns here.
        if (wasOnline || !Application.instance.getLicenseStatus().isOnline()) {
            return;
        }
        //Refresh google fonts when coming online
        JIMFontHelper.getInstance().refreshGoogleFonts(TeamworkManager.getInstance().getAccount().getFontsToken());
    }

    public static boolean isExiting () {
        return exiting;
    }

    public static long getLicenseCheckTime () {
        return licenseCheckTime;
    }
}
