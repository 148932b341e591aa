package com.synezo.evc.igu.main;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.splash.SplashShell;
import com.synezo.licence.Edition;
import com.synezo.licence.EncodedFeatures;
import com.synezo.licence.LicenceManager;
import com.synezo.usernoteclient.UsernoteClient;

/**
 * The classic program. It creates the display, runs the licence checks on the AWT event queue
 * while SWT events are dispatched, and then shows the splash and runs the workbench unless a check has
 * ended the program.
 */
public class Application implements IApplication {

	/**
	 * Command stack of the open project; null while no project is open
	 */
	public static UndoCommandStack commandStack;

	/**
	 * Menus, tool bars and actions of the main window, set when the manager is created
	 */
	public static ApplicationActionContributionManager actionContributionManager;

	/**
	 * Action bar advisor of the main window, set when the window creates it
	 */
	public static WidgetLibraryPanel actionBarAdvisor;

	/**
	 * The program's splash, shown while the workbench starts; the splash handler draws its progress on it
	 */
	public static SplashShell splashShell;

	/**
	 * Set when the program must restart before its window opens
	 */
	public static boolean restartRequired;

	/**
	 * Holds a project file from the platform's open-document event until the main window can open it
	 */
	public static OpenDocumentListener macOpenHandler = new OpenDocumentListener();

	/**
	 * Name of the licensing library's launcher configuration, a resource beside this class
	 */
	static final String LAUNCHER_CONFIGURATION = "visualprototyper.launcher";

	/**
	 * The program's licence, checked when the program starts; unlicensed until a licence validates
	 */
	public static final LicenceManager licenseManager = new LicenceManager();

	/**
	 * Edition the licence grants, which the editors, palettes, menus and reports ask for its features
	 */
	public static final Edition edition = licenseManager.getEdition();

	/**
	 * Features of the licensed edition looked up by their encoded ids, as the licensing library hands them over
	 */
	public static EncodedFeatures e;

	/**
	 * Licence session whose stored activation numbers seed the activation keys; none is kept, so no
	 * activation key is made
	 */
	public static LicenceManager licenseSession;

	/**
	 * Licence storage whose protection keeps the stored activation numbers; none is kept, so no
	 * activation key is made
	 */
	public static LicenceManager licenceStorage;

	/**
	 * Asks for a new licence over an AWT frame (the about dialog's change of licence)
	 */
	public static final LicenceManager frameConverter = licenseManager;

	/**
	 * Deactivates the licence over an AWT frame (the about dialog's deactivation of the licence)
	 */
	public static final LicenceManager frameRegistry = licenseManager;

	/**
	 * Exit code chosen by a licence check; null while the checks let the program run
	 */
	private Integer exitCode;

	/**
	 * Set by the licensing check from the type of the protection's licence
	 */
	private boolean licenseTypeFlag;

	/**
	 * Whether the program was connected to the sharing server when its status was last updated
	 */
	private boolean online;

	/**
	 * Set by the licensing run from the licence check: whether the program runs licensed
	 */
	private boolean protectionState;

	/**
	 * Runs the licence checks and then the workbench
	 * @param context Context of the application
	 * @return EXIT_RESTART when the workbench or a licence check asks for a restart, else EXIT_OK
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		instance = this;
		Display display = PlatformUI.createDisplay();
		if (GefUtilities.macPlatform) {
			display.addListener(SWT.OpenDocument, macOpenHandler);
		}
		Frame frame = new Frame();
		try {
			checkLicense();
			new EventLoopRunnable(this).run();
			new ApplicationRunLoop(this, frame).run();
			new EventLoopRunner(this, frame).run();
			if (exitCode != null) {
				return exitCode;
			}
			splashShell = new SplashShell();
			splashShell.open();
			int returnCode = PlatformUI.createAndRunWorkbench(display, new SynezoWorkbenchAdvisor());
			return returnCode == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			frame.dispose();
			display.dispose();
		}
	}

	/**
	 * Checks the licence of the installation; while no licence validates, the program runs as the free edition
	 * @throws IOException When the launcher configuration can't be read: the program ends with that error
	 */
	private static void checkLicense() throws IOException {
		licenseManager.initLicensing(Application.class, LAUNCHER_CONFIGURATION, EVCPlugin.getRootPath());
	}

	/**
	 * Closes the workbench when the platform stops the application
	 */
	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	/**
	 * Records the exit code chosen by a licence check
	 * @param application Running application
	 * @param exitCode EXIT_OK or EXIT_RESTART
	 */
	static void setExitCode(Application application, Integer exitCode) {
		application.exitCode = exitCode;
	}

	/**
	 * Records the flag that the licensing check reads from the protection's licence type
	 * @param application Running application
	 * @param licenseTypeFlag Flag of the licence type
	 */
	static void setLicenseTypeFlag(Application application, boolean licenseTypeFlag) {
		application.licenseTypeFlag = licenseTypeFlag;
	}

	/**
	 * Records the program's connection status
	 * @param application Running application
	 * @param online Whether the sharing server is connected
	 */
	static void setStatus(Application application, boolean online) {
		application.online = online;
	}

	/**
	 * Records the licence check's answer that the licensing run reads from the licence manager
	 * @param application Running application
	 * @param protectionState Whether the program runs licensed
	 */
	static void setProtectionState(Application application, boolean protectionState) {
		application.protectionState = protectionState;
	}

	/**
	 * Returns the shell of the main window, or the active shell while no window is open
	 * @return Shell of the main window
	 */
	public static Shell getMainShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window == null && workbench.getWorkbenchWindowCount() > 0) {
				window = workbench.getWorkbenchWindows()[0];
			}
			if (window != null) {
				return window.getShell();
			}
		}
		return Display.getDefault().getActiveShell();
	}

	/**
	 * @return Shell of the main window
	 */
	public static Shell getShell() {
		return getMainShell();
	}

	/**
	 * @return Shell of the main window
	 */
	public static Shell getMainWindow() {
		return getMainShell();
	}

	/**
	 * @return Shell of the main window
	 */
	public static Shell j() {
		return getMainShell();
	}

	/**
	 * @return Shell of the main window, the control that receives the application's key events
	 */
	public static Control getMainControl() {
		return getMainShell();
	}

	/**
	 * Returns the active shell, a dialog's while one is open, else the main window's
	 * @return Active shell
	 */
	public static Shell getActiveShell() {
		Shell shell = Display.getDefault().getActiveShell();
		return shell != null ? shell : getMainShell();
	}

	/**
	 * @return The running workbench
	 */
	public static IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * @return Command stack of the open project
	 */
	public static UndoCommandStack getCommandStack() {
		return commandStack;
	}

	/**
	 * @return Command stack of the open project
	 */
	public static UndoCommandStack getActiveCommandStack() {
		return commandStack;
	}

	/**
	 * @return Command stack of the open project
	 */
	public static UndoCommandStack getGefCommandStack() {
		return commandStack;
	}

	/**
	 * @return Command stack of the open project
	 */
	public static UndoCommandStack getEditorCommandStack() {
		return commandStack;
	}

	/**
	 * @return Command stack of the open project
	 */
	public static UndoCommandStack i() {
		return commandStack;
	}

	/**
	 * @return The current date, against which the licence expiry is checked
	 */
	public static Date getCurrentDate() {
		return new Date();
	}
	/**
	 * The running application, set when it starts
	 */
	public static Application instance;

	/**
	 * Marks the loading of a project, from OpenProjectAction's beginLoad to its endLoad
	 */
	public static final ProjectRegistry projectRegistry = new ProjectRegistry();

	/**
	 * Which project folders the comment lists show
	 */
	public static final FolderVisibility folderVisibility = new FolderVisibility();

	/**
	 * Run-time choices the actions read
	 */
	public static final ApplicationState state = new ApplicationState();

	/**
	 * Title bar of the main window's header on Windows
	 */
	public static final WindowTitleBar windowTitleBar = new WindowTitleBar();

	/**
	 * @return The edit session of the open project: its command stack, disposed when the project closes
	 */
	public static UndoCommandStack getSession() {
		return commandStack;
	}

	/**
	 * @return The signed-in user's token on the sharing server, empty while no user is signed in
	 */
	public String getSessionToken() {
		return UsernoteClient.getInstance().getLoginToken();
	}

	/**
	 * Settings the editors read: the same run-time choices as state
	 */
	public static final ApplicationState settings = state;

	/**
	 * Connection of the program to the sharing server
	 */
	public static final ConnectionState connectionState = new ConnectionState();

	/**
	 * Status of the program's connection, which its start records
	 */
	public static final ConnectionState status = connectionState;

	/**
	 * The main window, refreshed when a project has been loaded
	 */
	public static final MainWindow mainWindow = new MainWindow();

	/**
	 * Installs a licence key file that the program is given to open: once the user confirms, it replaces the
	 * licence file of the installation, which the licence check reads at the next start
	 * @param path File the program is given to open
	 * @return NO_LICENSE when the file is no licence key file, LICENSE_INSTALLED once it is installed,
	 * LICENSE_INSTALL_CANCELED when the user declines or it can't be written
	 */
	public static LicenseStatus getLicenseStatus(String path) {
		if (path == null || !isLicenseKeyFile(new File(path))) {
			return LicenseStatus.NO_LICENSE;
		}
		File keyFile = new File(path);
		if (!MessageDialog.openQuestion(getActiveShell(), "Licence key",
				"Install the licence key " + keyFile.getName() + "?")) {
			return LicenseStatus.LICENSE_INSTALL_CANCELED;
		}
		LicenseReader reader = licenseManager.getLicenseHost().getLicenseReader();
		try {
			File licenseFile = new File(reader.getLicenseFolder(), reader.getDefaultFileName());
			Files.copy(keyFile.toPath(), licenseFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			GefResources.LOGGER.error("The licence key can't be installed", e);
			return LicenseStatus.LICENSE_INSTALL_CANCELED;
		}
		return LicenseStatus.LICENSE_INSTALLED;
	}

	/**
	 * Installs the licence key file the program was started with (see getLicenseStatus)
	 * @param licenseKey Licence key file; null when none was given
	 * @return State of the licence key
	 */
	/**
	 * @return The id of this installation ({@link LicenceManager#getSystemCode()})
	 */
	public String getInstallationId() {
		return licenseManager.getSystemCode();
	}

	public static LicenseStatus checkLicenseKey(String licenseKey) {
		return getLicenseStatus(licenseKey);
	}

	/**
	 * @return The licence key file among the program's arguments; null when none is given
	 */
	public static String getLicenseKey() {
		for (String arg : Platform.getApplicationArgs()) {
			if (isLicenseKeyFile(new File(arg))) {
				return arg;
			}
		}
		return null;
	}

	/**
	 * @param file A file
	 * @return Whether the file is a licence key file: an existing file with the extension of the licence file
	 */
	private static boolean isLicenseKeyFile(File file) {
		LicenseHost host = licenseManager.getLicenseHost();
		if (host == null || !file.isFile()) {
			return false;
		}
		String licenseName = host.getLicenseReader().getDefaultFileName();
		String extension = licenseName.substring(licenseName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		return file.getName().toLowerCase(Locale.ENGLISH).endsWith("." + extension);
	}

	/** What the user may do in the open editors. */
	public static final Permissions permissions = new Permissions();

	/**
	 * The user's editing permissions: read-only mode keeps the editors from opening a custom
	 * component's master for editing. Editing is allowed until read-only mode is set.
	 */
	public static class Permissions {
		private boolean readOnly;

		public boolean isReadOnly() {
			return readOnly;
		}

		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
		}
	}
}
