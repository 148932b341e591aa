/*
 * Drives the main window through its workbench lifecycle. preWindowOpen connects the server client
 * and proxy, sets the locale and title, and clears the workspace. postWindowCreate sets up file
 * dropping, first-run maximising and the theme background. postWindowOpen restores credentials,
 * layout and size, prunes preference pages, loads widget libraries (partly on a background
 * thread), opens a project or the welcome window, enforces the license and schedules update
 * checks. Widget managers, the selected library and the load-failure flag are static, so other
 * classes read them and package helpers reach private loaders through the static accessors at the
 * end. postWindowOpen needs the shell stored by createWindowContents.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.igu.actions.RegisterLicenseAction;
import com.synezo.evc.igu.actions.RenewLicenseAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.gui.dialogs.ExpiredLicenseDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.ExpressionWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.teamwork.TeamworkService;
import com.synezo.usernote.ProxySettings;
import com.synezo.usernote.UsernoteServerURLListener;
import com.synezo.usernote.UsernoteService;
import com.synezo.usernote.UsernoteService2;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.fonts.FontDownloader;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.BlowFish;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricsFileProvider;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.jdom2.JDOMException;

/**
 * @description This class configures the Workbench components like the
 *              ApplicationActionBarAdvisor and the menubar
 */

public class ApplicationWorkbenchWindowAdvisor extends
		WorkbenchWindowAdvisor {

	/**
	 * Resolved per instance with the locale current at construction.
	 */
	final ResourceBundle exceptionsBundle = ResourceBundle.getBundle(
			"locale.Exceptions", SXDLocale.getCurrent());

	/**
	 * Supplies the localized group and tool names that filterWidgetLibrary compares against.
	 */
	final ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());

	/**
	 * Reset to false when postWindowOpen starts loading widgets and set to true if that loading
	 * throws; package helpers can also set it through setWidgetLoadFailed.
	 */
	private static boolean widgetLoadFailed;

	private static ApplicationWidgetsManager applicationWidgetsManager; // Widget libraries
																// container

	private static WidgetLibrary selectedWidgetLibrary;

	private static ExpressionWidgetsManager expressionWidgetsManager; // Expression
																	// libraries
																	// container

	// apply the configured product language before the static state below
	static {
		initLocale();
	}

	private static AppFileDropListener fileDropListener = new AppFileDropListener();

	/**
	 * Computed once at class initialisation, so isWhiteTheme reflects the preferences at startup,
	 * while applyThemeBackground calls getTheme afresh each time.
	 */
	public static ContrastMode currentTheme = getTheme();

	private Image splashImage;

	private ActionBarAdvisor actionBarAdvisor;

	private Shell shell;

	private IWorkbenchWindowConfigurer windowConfigurer;

	private boolean licensed;

	private boolean licenseInvalid;

	private UpdateCheckJob updateJob;

	/**
	 * High contrast takes precedence when both preference flags are set; with neither set the
	 * result is NORMAL.
	 */
	public static ContrastMode getTheme() {
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
		"enableHighContrastMode")){
			return ContrastMode.HIGH_CONTRAST;
		}
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
		"enableWhiteThemeMode")) {
			return ContrastMode.WHITE;
		}
		return ContrastMode.NORMAL;
	}
	
	/**
	 * Same precedence as getTheme, mapped to theme variants: high contrast gives HC_DARK, white
	 * gives WHITE, otherwise DARK.
	 */
	public static ThemeVariant getThemeVariant() {
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
		"enableHighContrastMode")){
			return ThemeVariant.HC_DARK;
		}
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
		"enableWhiteThemeMode")) {
			return ThemeVariant.WHITE;
		}
		return ThemeVariant.DARK;
	}
	
	public static boolean isWhiteTheme() {
		return currentTheme.equals(ContrastMode.WHITE);
	}
	
	public ApplicationWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		// Kept in a field because postWindowOpen casts it to WidgetLibraryPanel when setting up
		// the mac open handler.
		actionBarAdvisor = new ImportListener(configurer);
		return actionBarAdvisor;
	}

	public void preWindowOpen() {
		// The client and proxy settings are set up before the start metric is sent.
		UsernoteClient.initialize(EVCPlugin.getDefault().getPreferenceStore()
				.getString("synezoServer"));
		ProxySettings proxySettings = new ProxySettings();
		proxySettings.applyProxySettings();

		MetricsReporter.getInstance().sendEvent(MetricEventType.STARTED);

		boolean restartRequired = false;

		// Pending updates are unpacked and the user directory is filled from an earlier version; a
		// restart is requested if either asks for a clean run.
		if (Compo.prepareUserDirectory())
			restartRequired = true;

		// Even when a restart is requested, the rest of this method still runs.
		if (restartRequired) {
			PlatformUI.getWorkbench().restart();
		}

		ResourceBundle mainWindowBundle = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		windowConfigurer = getWindowConfigurer();
		windowConfigurer.setShowStatusLine(false);
		windowConfigurer.setShowProgressIndicator(false);

		windowConfigurer.setTitle(mainWindowBundle
				.getString("visualPrototyper"));
		windowConfigurer.setShowCoolBar(true);
		Application.actionContributionManager.configureWorkbench(windowConfigurer);

		// initLocale below immediately replaces this default with the configured language; en_GB
		// remains the default only if initLocale throws.
		Locale.setDefault(new Locale("en", "GB"));

		try {
			initLocale();
		} catch (Exception e) {
			e.printStackTrace();
			GefUtilities.prototyperLogger.error(this, e);
		}

		// The workspace contents are cleared on each start but its root directory is kept;
		// postWindowClose removes the whole directory.
		FileUtils.deepDeleteDirExceptRoot(EVCProjectManagerModel
				.getEvcProjectManagerModel().getWorkspace());
		deleteMetricsFiles();
	}

	public static boolean isWidgetLoadFailed() {
		return widgetLoadFailed;
	}

	/**
	 * Deletes every file ending in ".metrics" in the user directory unless its name contains the
	 * current metrics provider's file name; on IOException the files are left as they are.
	 */
	private void deleteMetricsFiles() {
		try {
			for (File f : new File(EVCPlugin.getUserDirPath()).listFiles()) {
				if (f.getName().endsWith(".metrics")
						&& !f.getName().contains(MetricsFileProvider.getMetricsFileProvider().getFileName()))
					f.delete();
			}
		} catch (IOException e) {
			// leftover metrics files are kept
		}
	}

	/**
	 * Only "ct" is matched case-sensitively and maps to ca_ES; "es" and "fr" match in any case, so
	 * "FR" gives fr_FR; anything else, including an empty value, gives en_GB. The chosen locale
	 * also becomes the JVM default.
	 */
	public static void initLocale() {
		String productLanguage = "";

		productLanguage = EVCPlugin.getInstance().getPreferenceStore()
				.getString("productLanguage");
		if (productLanguage.equals("ct"))
			SXDLocale.setCurrent(new Locale("ca", "ES"));
		else if (productLanguage.equalsIgnoreCase("es"))
			SXDLocale.setCurrent(new Locale("es", "ES"));
		else if (productLanguage.equalsIgnoreCase("fr"))
			SXDLocale.setCurrent(new Locale("fr", "FR"));
		else
			SXDLocale.setCurrent(new Locale("en", "GB"));
		Locale.setDefault(SXDLocale.getCurrent());
	}

	public void postWindowClose() {
		super.postWindowClose();
		FileUtils.deepDeleteDir(EVCProjectManagerModel.getEvcProjectManagerModel()
				.getWorkspace());
	}

	/**
	 * Does not check bounds, so callers must make sure the argument exists, as hasProjectArgument
	 * does.
	 */
	private String getApplicationArg(int position) {
		return Platform.getApplicationArgs()[position];
	}

	private boolean hasProjectArgument(int position) {
		// The length test comes first so getApplicationArg is called only for an existing index;
		// for example arguments ["demo.vp"] at position 0 give true except on mac, where projects
		// arrive through the open handler instead.
		return Platform.getApplicationArgs().length > position	&& !GefUtilities.macPlatform && getApplicationArg(position).endsWith(".vp");
	}

	public void postWindowOpen() {
		WorkbenchWindow wbWindow = (WorkbenchWindow) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		// Registers the editor manager for part events on the active page before the default
		// post-open work runs.
		wbWindow.getActivePage().addPartListener(EditorManager.getInstance());

		super.postWindowOpen();
		// Remove menu bar
		Shell window = windowConfigurer.getWindow().getShell();
		window.setMenuBar(null);

		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();

		String login = "";
		String password = "";
		// Credentials are read only when the remember option is set; the stored password is
		// decrypted before use, and otherwise the session starts with an empty login and password.
		if (store
				.getBoolean("usernoteAccountRemember")) {
			login = store.getString("usernoteAccountUsername");
			password = store.getString("usernoteAccountPassword");
			if (login != null && password != null) {
				BlowFish blowFish = new BlowFish(BlowFish.getBlowK());
				password = blowFish.decrypt(password);
			}
		}
		UsernoteSession.initialize(login, password);
		UsernoteService.initialize(UsernoteClient.getInstance());
		MainShellLayout.getInstance().buildLayout(window);
		// These sizes are saved by preWindowShellClose; a zero in either, as when nothing was
		// stored, maximises the window instead of restoring it.
		int sizeX = PlatformUI.getPreferenceStore().getInt("sizeX");
		int sizeY = PlatformUI.getPreferenceStore().getInt("sizeY");
		if (sizeX == 0 || sizeY == 0) {
			getWindowConfigurer().getWindow().getShell().setMaximized(true);

		} else {
			window.setSize(new Point(sizeX, sizeY));
			window.update();
			wbWindow.getShell().layout();
		}

		// On mac only, sets the application name and adds a listener for shell activation.
		if (GefUtilities.macPlatform) {
			Display current = Display.getCurrent();
			Display.setAppName("Examplesoft Prototyper");
			Application.getMainShell().addShellListener(
					new ShellActivationListener(this));
		}

		PreferenceManager pman = PlatformUI.getWorkbench()
				.getPreferenceManager();
		// Removes these pages from the preferences dialog; the web edition also loses the
		// requirements page.
		pman.remove("org.eclipse.ui.preferencePages.Workbench");
		pman
				.remove("org.eclipse.update.internal.ui.preferences.MainPreferencePage");
		pman.remove("org.eclipse.help.ui.browsersPreferencePage");

		if (Application.edition.isWeb()) {
			pman.remove("com.synezo.evc.igu.main.RequirementsPreferencePage");
		}

		IWorkbenchWindow[] windows2 = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		// Hides the open-files action set on every window that has an active page.
		for (int i = 0; i < windows2.length; i++) {
			IWorkbenchPage pg = windows2[i].getActivePage();
			if (pg != null)
				pg.hideActionSet("org.eclipse.ui.actionSet.openFiles");
		}

		widgetLoadFailed = false;
		try {
			// The manager is created before the loader thread starts, so the thread has a
			// container to fill while expression widgets load on this thread at the same time.
			// Exceptions thrown here set the failure flag and stop postWindowOpen by being
			// rethrown; exceptions inside the thread are not caught here.
			applicationWidgetsManager = new ApplicationWidgetsManager(); // Widget
																		// libraries
																		// container

			Thread t = new Thread(new InitializationRunnable(this));
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();

			expressionWidgetsManager = new ExpressionWidgetsManager(); // Expression
																		// libraries
																		// container
			loadExpressionWidgets();
		} catch (Exception e) {
			widgetLoadFailed = true;
			GefUtilities.prototyperLogger.error("Error loading widgets");
			throw new RuntimeException(e);
		}

		boolean argsOpenSomething = false;

		// On mac a pending path from the open handler is opened; elsewhere the first application
		// argument is opened if it names a .vp project. Either way, the welcome window is skipped.
		if (GefUtilities.macPlatform) {
			SaveProjectAction saveProjectAction = (SaveProjectAction) Application.actionContributionManager
					.getActionRegistry().getAction("savePrototypeAction");
			Application.macOpenHandler
					.setup(getWindowConfigurer().getWindow(), saveProjectAction, 
							(WidgetLibraryPanel) actionBarAdvisor
							);
			if (Application.macOpenHandler.hasPendingPath()) {
				argsOpenSomething = true;
				Application.macOpenHandler.openPendingProject();
			}
		} else {
			if (hasProjectArgument(0)) {
				argsOpenSomething = true;
				String inProject = getApplicationArg(0);
				GefUtilities.prototyperLogger.info("Open project from arg: "
						+ inProject);

				SaveProjectAction saveProjectAction = (SaveProjectAction) Application.actionContributionManager
						.getActionRegistry().getAction("savePrototypeAction");
				new OpenProjectAction(getWindowConfigurer().getWindow(),
						inProject).run();
			}
		}

		// Replaces the wait cursor set in createWindowContents; depends on shell having been
		// stored there.
		shell.setCursor(SharedCursors.ARROW);
		if (!argsOpenSomething) {

			// The welcome preference defaults to true; asyncExec defers the window until the UI
			// thread is free after this method returns.
			if (Platform.getPreferencesService().getBoolean(EVCPlugin.ID,
					"showWelcomeWindow", true, null)) {
				Display.getDefault().asyncExec(
						new OpenWelcomeWindowRunnable(this));
			}
		}

		// Must be read before checkLicenseCopies, which tests it.
		licensed = Application.licenseManager.isLicensed();

		// An EXIT_OK result closes the workbench; checkLicense repeats this check, and a parse
		// failure there also closes it.
		if ((checkLicenseCopies()).intValue() == IApplication.EXIT_OK)
			PlatformUI.getWorkbench().close();

		try {
			checkLicense();
		} catch (ParseException e) {
			GefUtilities.prototyperLogger
					.error("License parse exception:" + e.getMessage());
			PlatformUI.getWorkbench().close();
		}

		// The remaining services are initialised with the shared client only after the license
		// checks.
		UsernoteService2.initialize(UsernoteClient.getInstance());
		TeamworkService.init(UsernoteClient.getInstance());
		FontDownloader.resetInstance(UsernoteClient.getInstance());
		store.addPropertyChangeListener(new UsernoteServerURLListener());

		updateJob = new UpdateCheckJob(Messages2
				.getMessage("ApplicationWorkbenchWindowAdvisor.26"));
		updateJob.setPriority(Job.SHORT);
		// Update checks run only when enabled: "update on startup" schedules the job after 1 ms;
		// otherwise the interval is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. The
		// listener is added after scheduling.
		if (store.getBoolean("updates")) {
			if (store.getBoolean("update on startup"))
				updateJob.schedule(1);
			else {
				updateJob.schedule(store
						.getInt("updates interval") * 60 * 1000);
			}
		}
		updateJob.addJobChangeListener(new ApplicationWorkbenchWindowAdvisor2(
				this));
	}

	/**
	 * Refreshes both license flags, then repeats the copies check. If the license is expired, the
	 * dialog result decides: 1 closes the workbench; 0 runs renewal, which restarts on result code
	 * 1 and otherwise closes; any other result runs registration, which closes unless its state is
	 * 1.
	 */
	private void checkLicense() throws ParseException {
		licensed = Application.licenseManager.isLicensed();
		licenseInvalid = ((com.jp.protection.pub.pro.f) Application.licenseManager
				.getLicenseHost()).n().a() == 3;

		if ((checkLicenseCopies()).intValue() == IApplication.EXIT_OK)
			PlatformUI.getWorkbench().close();

		if (isLicenseExpired()) {
			int op = new ExpiredLicenseDialog(Application.getMainShell()).openDialog();

			if (op == 1) {
				PlatformUI.getWorkbench().close();
			} else if (op == 0) {
				RenewLicenseAction rla = new RenewLicenseAction(true);
				rla.run();
				if (rla.getResultCode() == 1)
					PlatformUI.getWorkbench().restart();
				else
					PlatformUI.getWorkbench().close();
			} else {
				RegisterLicenseAction rla = new RegisterLicenseAction();
				rla.run();
				if (rla.getState() != 1) {
					PlatformUI.getWorkbench().close();
				}
			}
		}
	}

	/**
	 * Returns false unless n().f() returns 3. Otherwise the expiry date is the creation date plus
	 * one calendar year, and the license counts as expired only when the current date is strictly
	 * after it, so the expiry day itself still passes.
	 */
	private boolean isLicenseExpired() throws ParseException {
		if (Application.licenseManager.getLicenseHost().n().f() != 3)
			return false;

		Date creation = Application.licenseManager.getLicenseHost().n().p();
		Calendar cal = new GregorianCalendar();
		cal.setTime(creation);
		// One year validity
		cal.add(Calendar.YEAR, 1);
		Date dateOfExpire = cal.getTime();

		return Application.getCurrentDate().after(dateOfExpire);
	}

	/**
	 * Returns -1 in the normal case. Only when the application is unlicensed, the license code is
	 * 6 or 7 and n().q() returns 4 does it show the warning, close the workbench and return
	 * EXIT_OK, which makes callers call close again.
	 */
	private Integer checkLicenseCopies() {
		Integer exitCode = new Integer(-1);

		int licenseCode = ((com.jp.protection.pub.pro.f) Application.licenseManager.getLicenseHost()).n()
				.a();

		boolean isPrefetchDownload = licenseCode == 6
				|| licenseCode == 7;

		int numCopies = Application.licenseManager.getLicenseHost().n()
				.q();

		if (!licensed && isPrefetchDownload && numCopies == 4) {
			MessageDialog2
					.showWarning(Application.getMainShell(), "Too many copies locked",
							"There are too many Prototyper copies running at the same time. Please try again later");

			PlatformUI.getWorkbench().close();
			if ((!licensed) || (licenseInvalid)) {
				GefUtilities.prototyperLogger
						.error("Bad license");
				return IApplication.EXIT_OK;
			}
		}

		return exitCode;
	}

	/**
	 * The 4.x workbench no longer asks the advisor for the window's contents: they are set up once its shell is made
	 */
	@Override
	public void postWindowCreate() {
		createWindowContents(getWindowConfigurer().getWindow().getShell());
	}

	/**
	 * The shell is stored first because createDropTarget and later postWindowOpen use it. On the
	 * first run the window is maximised and the FirstTime flag is cleared, so this happens only
	 * once.
	 */
	public void createWindowContents(Shell shell) {
		this.shell = shell;
		createDropTarget();
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("FirstTime")) {
			getWindowConfigurer().getWindow().getShell().setMaximized(true);
			EVCPlugin.getDefault().getPreferenceStore().setValue("FirstTime",
					false);
		}

		super.createWindowContents(shell);
		setupShell(shell);

		shell.setCursor(SharedCursors.WAIT);

		// apply background
		applyThemeBackground(shell);	
	}
	
	/**
	 * White theme uses FFFFFF and any other theme uses 39393B, but the high-contrast preference
	 * overrides both with black. It recurses through every Composite child, so the whole control
	 * tree is coloured.
	 */
	public static void applyThemeBackground(Control ctrl) {
		Color bckColor = getTheme().equals(ContrastMode.WHITE) ? ThemeResources.colorHexFFFFFF : ThemeResources.colorHex39393B;
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableHighContrastMode")) {
			bckColor = ThemeResources.colorHex000000;
		}
		ctrl.setBackground(bckColor);
		if (ctrl instanceof Composite && ((Composite) ctrl).getChildren().length > 0) {
			Control[] children = ((Composite) ctrl).getChildren();
			for (int j = 0; j < children.length; j++) {
				applyThemeBackground(children[j]);
			}
		}
	}
	
	/**
	 * Files are accepted both on the editor area, through the configurer, and on the whole shell,
	 * and both routes lead to the same delegating adapter and the shared static file listener.
	 * This requires shell to be set already.
	 */
	private void createDropTarget() {

		DelegatingDropAdapter delegatingTarget = new DelegatingDropAdapter();
		delegatingTarget.addDropTargetListener(fileDropListener);

		IWorkbenchWindowConfigurer config = getWindowConfigurer();
		Transfer[] transfers = new Transfer[] { FileTransfer.getInstance(), };

		for (Transfer trans : transfers)
			config.addEditorAreaTransfer(trans);

		config.configureEditorAreaDropListener(delegatingTarget);

		DropTarget target = new DropTarget(shell, DND.DROP_MOVE | DND.DROP_COPY
				| DND.DROP_DEFAULT);
		target.setDropTargetEffect(new WindowDropTargetEffect(this, shell));
		target.setTransfer(transfers);
		target.addDropListener(delegatingTarget);
	}

	private void setupShell(Shell shell) {
		// Only the constructor is called; the refresher object is not stored here.
		new ShellImageRefresher(shell);
	}

	public static AppFileDropListener getFileDropListener() {
		return fileDropListener;
	}

	/**
	 * applicationWidgetsManager stays null until postWindowOpen creates it, so calls before that
	 * fail.
	 */
	public static List<WidgetLibrary> getWidgetLibraries() {
		return applicationWidgetsManager.getWidgetLibraries();
	}

	public static ApplicationWidgetsManager getApplicationWidgetsManager() {
		return applicationWidgetsManager;
	}

	public static WidgetLibrary getSelectedWidgetLibrary() {
		return selectedWidgetLibrary;
	}

	/**
	 * @param selectedWidgetLibrary
	 *            the selectedWidgetLibrary to set
	 */
	public static void setSelectedWidgetLibrary(
			WidgetLibrary selectedWidgetLibrary) {
		ApplicationWorkbenchWindowAdvisor.selectedWidgetLibrary = selectedWidgetLibrary;
	}

	public static ExpressionWidgetsManager getExpressionWidgetsManager() {
		return expressionWidgetsManager;
	}

	public boolean preWindowShellClose() {
		int sizex = getWindowConfigurer().getWindow().getShell().getSize().x;
		int sizey = getWindowConfigurer().getWindow().getShell().getSize().y;

		// These are read back by postWindowOpen on the next start to restore the window size.
		PlatformUI.getPreferenceStore().setValue("sizeX", sizex);
		PlatformUI.getPreferenceStore().setValue("sizeY", sizey);

		return super.preWindowShellClose();
	}

	private void loadUserWidgetLibraries() throws JDOMException, IOException,
			MalformedSiteXml {
		// In the web edition shared user libraries are skipped; in other editions every user
		// library is added.
		boolean onlyWebUis = Application.edition.isWeb();
		List<UserWidgetLibrary> userLibraries = WidgetLibraryLoader.loadUserLibraries();

		for (UserWidgetLibrary userLibrary : userLibraries) {
			if (!userLibrary.isShared() || !onlyWebUis)
				getApplicationWidgetsManager().addUserWidgetLibrary(
						userLibrary);
		}
	}

	private void loadExpressionWidgets() throws JDOMException, IOException,
			MalformedSiteXml {
		List<WidgetLibrary> library = WidgetLibraryLoader
				.loadLibraries(PaletteSource.EXPRESSIONS);

		for (WidgetLibrary widgetLibrary : library) {
			// FUNCTIONS libraries become primary expression libraries; all other types become
			// secondary.
			if (widgetLibrary.getType().equals(WidgetLibraryType.FUNCTIONS))
				expressionWidgetsManager.addPrimaryLibrary(widgetLibrary);
			else
				expressionWidgetsManager.addSecondaryLibrary(widgetLibrary);
		}
	}

	private void loadUiWidgets() throws JDOMException, IOException,
			MalformedSiteXml {
		List<WidgetLibrary> library = WidgetLibraryLoader
				.loadLibrariesUnchecked(PaletteSource.UI_WIDGETS);

		for (WidgetLibrary widgetLibrary : library) {
			// Only SYSTEM libraries pass through the edition filter; other types are added
			// unchanged.
			if (widgetLibrary.getType().equals(WidgetLibraryType.SYSTEM))
				applicationWidgetsManager
						.addWidgetLibrary(filterWidgetLibrary(widgetLibrary));
			else
				applicationWidgetsManager.addWidgetLibrary(widgetLibrary);
		}
	}

	/**
	 * Only the Lite edition turns the three flags off, so other editions keep everything. For
	 * Lite, it removes groups named ListComponents or SWTWidgets and tools named TabbedBox from
	 * the lists the library returns, then returns the same library object. After each removal the
	 * iterator is recreated, so the loop never continues with an iterator whose list has changed.
	 */
	private WidgetLibrary filterWidgetLibrary(WidgetLibrary widgetLibrary) {
		List<WidgetToolGroup> groups = widgetLibrary.getGroups();

		boolean listt = Application.edition.isLite() ? false : true;
		boolean tabbed = Application.edition.isLite() ? false : true;
		boolean swtw = Application.edition.isLite() ? false : true;

		for (Iterator<WidgetToolGroup> iterator = groups.iterator(); iterator
				.hasNext();) {
			WidgetToolGroup group = iterator.next();
			if (!listt && operationsBundle.getString("ListComponents").equals(group.getName())) {
				groups.remove(group);
				iterator = groups.iterator();
				continue;
			}
			if (!swtw && operationsBundle.getString("SWTWidgets").equals(group.getName())) {
				groups.remove(group);
				iterator = groups.iterator();
				continue;
			}

			List<WidgetTool> tools = group.getTools();
			for (Iterator<WidgetTool> toolit = tools.iterator(); toolit
					.hasNext();) {
				WidgetTool tool = toolit.next();
				if (!tabbed && tool.getName().equals(operationsBundle.getString("TabbedBox"))) {
					tools.remove(tool);
					toolit = tools.iterator();
				}
			}
		}

		return widgetLibrary;
	}

	/**
	 * These package-private accessors let helper classes in this package set the failure flag, run
	 * the private loaders, and read the update job.
	 */
	static void setWidgetLoadFailed(boolean widgetLoadFailed) {
		ApplicationWorkbenchWindowAdvisor.widgetLoadFailed = widgetLoadFailed;
	}

	static void invokeLoadUiWidgets(ApplicationWorkbenchWindowAdvisor awwa)
			throws JDOMException, IOException, MalformedSiteXml {
		awwa.loadUiWidgets();
	}

	static void invokeLoadUserWidgets(ApplicationWorkbenchWindowAdvisor awwa)
			throws JDOMException, IOException, MalformedSiteXml {
		awwa.loadUserWidgetLibraries();
	}

	static UpdateCheckJob getUpdateJob(ApplicationWorkbenchWindowAdvisor awwa) {
		return awwa.updateJob;
	}
}
