/*
 * Drives the main workbench window through its lifecycle. A static block sets the locale from
 * preferences and builds the single file drop listener. preWindowOpen configures the title and
 * bars and empties the workspace, and createWindowContents keeps the shell, wires up file drops
 * and shows a wait cursor. postWindowOpen restores the size saved by preWindowShellClose, opens
 * the argument or default project, resets the cursor, and starts the notes client and the update
 * check; postWindowClose deletes the workspace.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.OpenProjectAction2;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.senderror.client.LaunchEvent;
import com.synezo.senderror.client.StartupErrorPrompt;
import com.synezo.usernote.UsernoteServerURLListener;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.file.FileUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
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

/**
 * An application window's advisor defines method callbacks that applications
 * can use to configure particular workbench windows.
 */
public class EVCWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * Created once in the static block and shared by every advisor instance; other code reaches it
	 * through getDropListener.
	 */
	private static AppFileDropListener dropListener;
	private Image image;
	private ActionBarAdvisor actionBarAdvisor;
	private Shell shell;
	private IWorkbenchWindowConfigurer windowConfigurer;
	
	/**
	 * Resolved at construction with SXDLocale's current locale, which the static block has already
	 * set through initLocale.
	 */
	final ResourceBundle exceptionsBundle = ResourceBundle
	.getBundle("locale.Exceptions", SXDLocale.getCurrent());

	/**
	 * Sets the current locale from the "productLanguage" preference.
	 */
	public static void initLocale() {
		String defaultLocale = "";
		defaultLocale = EVCPlugin.getInstance().getPreferenceStore().getString(
				"productLanguage");
		// Any other value, including an unset preference, falls back to en_GB. "ct" is matched
		// case-sensitively while "es" and "fr" ignore case, so "CT" yields en_GB but "FR" yields
		// fr_FR.
		if (defaultLocale.equals("ct")) {
			SXDLocale.setCurrent(new Locale("ca", "ES"));
		} else if (defaultLocale.equalsIgnoreCase("es"))
			SXDLocale.setCurrent(new Locale("es", "ES"));
		else if (defaultLocale.equalsIgnoreCase("fr"))
			SXDLocale.setCurrent(new Locale("fr", "FR"));
		else
			SXDLocale.setCurrent(new Locale("en", "GB"));

		
		// Copies the chosen locale into the JVM default so code using Locale.getDefault() follows
		// the product language.
		Locale.setDefault(SXDLocale.getCurrent());
	}

	static {

		// Runs before any instance exists, so instance fields such as exceptionsBundle already see
		// the preference locale.
		initLocale();

		dropListener = new AppFileDropListener();
	}

	public EVCWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		
		// Kept so postWindowOpen can cast it to ImportListener for OpenProjectAction2, and so
		// actionBarAdvisorOf can return it.
		actionBarAdvisor =new ImportListener(configurer);
		return actionBarAdvisor;
	}

	public void preWindowOpen() {
		if(Application.restartRequired){
			PlatformUI.getWorkbench().restart();
		}	
		ResourceBundle bMainWindow = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		windowConfigurer = getWindowConfigurer();
		windowConfigurer.setShowStatusLine(true);
		windowConfigurer.setShowProgressIndicator(true);
		windowConfigurer.setTitle(bMainWindow.getString("visualPrototyper"));
		windowConfigurer.setShowCoolBar(true);
		
		// The default is forced to en_GB and then overwritten by initLocale; if initLocale throws
		// before its last step, en_GB remains the JVM default and the error is only logged.
		Locale locale = new Locale( "en", "GB" );
		Locale.setDefault(locale);
		try {
			initLocale();
		} catch (Exception e1) {
			e1.printStackTrace();
			GefResources.LOGGER.error(this, e1);
		}
		
		// Delete the workspace contents
		FileUtils.deepDeleteDirExceptRoot(EVCProjectManagerModel
				.getEvcProjectManagerModel().getWorkspace());
	
	}

	/**
	 * Unlike preWindowOpen, which clears only the contents, this removes the workspace directory
	 * itself.
	 */
	@Override
	public void postWindowClose() {
		super.postWindowClose();
		// Delete the workspace
		FileUtils.deepDeleteDir(EVCProjectManagerModel.getEvcProjectManagerModel().getWorkspace());
	}

	@Override
	public void postWindowOpen() {
		// When "Show All Toolbars" is false, the cool bar is hidden and the shell is laid out
		// again so its space is reclaimed.
		if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("Show All Toolbars")) {
			((WorkbenchWindow) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()).setCoolBarVisible(false);
			((WorkbenchWindow) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()).getShell().layout();

		}
		// Registers EditorManager as a part listener on the active page so it hears about editors
		// and views changing.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.addPartListener(EditorManager.getInstance());

		super.postWindowOpen();

		// Reads the size saved by preWindowShellClose. A zero in either value, as when neither key
		// has been stored yet, maximizes the shell instead.
		final int w = PlatformUI.getPreferenceStore().getInt("sizeX");
		final int h = PlatformUI.getPreferenceStore().getInt("sizeY");
		final Shell shell = windowConfigurer.getWindow().getShell();
		
		if (w != 0 && h != 0) {
			shell.setSize(new Point(w, h));
			shell.update();
		} else {
			shell.setMaximized(true);
		}
		if (GefResources.editorSuppressed) {
			Display display = Display.getCurrent();
			display.setAppName("Mockup Studio");
		}
		//Remove unnecessary preference pages
		PreferenceManager prefManager = PlatformUI.getWorkbench().getPreferenceManager();
		prefManager.remove("org.eclipse.ui.preferencePages.Workbench");
		prefManager.remove("org.eclipse.update.internal.ui.preferences.MainPreferencePage");
		prefManager.remove("org.eclipse.help.ui.browsersPreferencePage");
		
		//Remove the "Open" option in the "File" main menu
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

		for(int i = 0; i < windows.length; i++)
		{
			IWorkbenchPage page = windows[i].getActivePage();
			if (page != null) page.hideActionSet("org.eclipse.ui.actionSet.openFiles");
		}
		SaveProjectAction spaction;
		
		// The first application argument names the project to open unless the editor is
		// suppressed; otherwise project_Empty is opened with the last flag true, and the welcome
		// window may follow.
		if(Platform.getApplicationArgs().length > 0 && !GefResources.editorSuppressed) {
			String arg = Platform.getApplicationArgs()[0];
			GefResources.LOGGER.info("Open project from arg: " + arg);
			// The casts rely on the "file" menu holding the saveProject contribution item with a
			// SaveProjectAction.
			spaction = (SaveProjectAction)((ActionContributionItem)((MenuManager)this.getWindowConfigurer().getActionBarConfigurer().
      					getMenuManager().find("file")).find("com.synezo.evc.igu.actions.saveProject")).getAction();
			OpenProjectAction2 action = new OpenProjectAction2(this.getWindowConfigurer().getWindow(),spaction, arg, (ImportListener) this.actionBarAdvisor,false);
			action.run();
			// Uses the shell stored by createWindowContents to replace the wait cursor set there.
			this.shell.setCursor(SharedCursors.ARROW);
		} else {
			GefResources.LOGGER.info("Open default project");
			spaction = (SaveProjectAction)((ActionContributionItem)((MenuManager)this.getWindowConfigurer().getActionBarConfigurer().
						getMenuManager().find("file")).find("com.synezo.evc.igu.actions.saveProject")).getAction();
               		OpenProjectAction2 action = new OpenProjectAction2(this.getWindowConfigurer().getWindow(),spaction, "project_Empty", (ImportListener) this.actionBarAdvisor, true);
			action.run();
			
			this.shell.setCursor(SharedCursors.ARROW);

			//show the welcome window unless it is disabled in the preferences
			boolean showWelcome = Platform.getPreferencesService().getBoolean(EVCPlugin.ID, "showWelcomeWindow", true, null);
			if (showWelcome) {
				// Posted with asyncExec so the welcome window opens only after postWindowOpen has
				// returned and the event loop runs it.
				Display.getDefault().asyncExec(new WelcomeRunnable(this, spaction));
			}
		}		
		
		final IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();

		// The client starts with the current "synezoServer" value; the listener added next handles
		// later preference changes.
		UsernoteClient.initialize(EVCPlugin.getDefault().getPreferenceStore().getString("synezoServer"));
		
		EVCPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(new UsernoteServerURLListener());
		
		// -- check for available updates
		
		UpdateCheckJob updateCheckJob = new UpdateCheckJob(
				Messages2.getMessage("ApplicationWorkbenchWindowAdvisor.26"));
		updateCheckJob.setPriority(Job.SHORT);
        // Updates are checked only when "updates" is on: after 1 ms if "update on startup" is set,
        // otherwise after the interval in minutes, e.g. 30 gives 30*1000*60 = 1,800,000 ms.
        if(store.getBoolean("updates")){
        	if(store.getBoolean("update on startup")){
        		updateCheckJob.schedule(1);
        	}else{
        		updateCheckJob.schedule(store.getInt("updates interval")*1000*60);
        	}
        }
        updateCheckJob.addJobChangeListener(new AppWorkbenchAdvisor(this, updateCheckJob));
		
		StartupErrorPrompt.showStartupPrompt(LaunchEvent.JP_START);
		
	}

	/**
	 * This method can be used to create the static controls, such as a progress
	 * indicator. The controls will be shown for all windows (Intro,
	 * Perspectives) except for windows created by modal dialogs.
	 */
	@Override
	public void createWindowContents(Shell shell) {
		// Must be stored before configureDropTarget, which builds its DropTarget on this shell.
		this.shell = shell;
		configureDropTarget();
		// On the first launch the shell is maximized and "FirstTime" is cleared, so later launches
		// use the saved size instead.
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("FirstTime")) {
			shell.setMaximized(true);
			EVCPlugin.getDefault().getPreferenceStore().setValue("FirstTime", false);
		}
		super.createWindowContents(shell);

		// The wait cursor stays until postWindowOpen restores the arrow after opening the first
		// project.
		shell.setCursor(SharedCursors.WAIT);
		applyBackground(shell);
	}

	/**
	 * Applies the button face background to the control and all its descendants.
	 * @param control
	 */
	public static void applyBackground(Control control) {
		control.setBackground(GefResources.BUTTON_FACE);
		if (control instanceof Composite && ((Composite) control).getChildren().length > 0) {
			Control children[] = ((Composite) control).getChildren();
			for (int j = 0; j < children.length; j++)
				applyBackground(children[j]);
		}
	}

	private void configureDropTarget() {

		// One delegating adapter forwards drops from both the editor area and the whole shell to
		// the shared dropListener, so the two targets behave alike.
		DelegatingDropAdapter delegated = new DelegatingDropAdapter();
		delegated.addDropTargetListener(this.dropListener);

		IWorkbenchWindowConfigurer urwc = getWindowConfigurer();
		Transfer[] transfers = new Transfer[] { FileTransfer.getInstance() };
		for (Transfer t : transfers)
			urwc.addEditorAreaTransfer(t);
		urwc.configureEditorAreaDropListener(delegated);

		// A second drop target covers the shell itself with the same FileTransfer list and
		// adapter.
		DropTarget dt = new DropTarget(shell,
				DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		dt.setDropTargetEffect(new WindowDropTargetEffect(
				this, shell));
		dt.setTransfer(transfers);
		dt.addDropListener(delegated);
	}

	public static AppFileDropListener getDropListener() {
		return dropListener;
	}

	@Override
	public boolean preWindowShellClose() {
		// The size saved under sizeX and sizeY is read back by postWindowOpen on the next start.
		final int w = getWindowConfigurer().getWindow().getShell().getSize().x;
		final int h = getWindowConfigurer().getWindow().getShell().getSize().y;
		PlatformUI.getPreferenceStore().setValue("sizeX", w);
		PlatformUI.getPreferenceStore().setValue("sizeY", h);
		return super.preWindowShellClose();
	}

	static IWorkbenchWindowConfigurer windowConfigurerOf(EVCWorkbenchWindowAdvisor advisor) {
		return advisor.getWindowConfigurer();
	}

	static ActionBarAdvisor actionBarAdvisorOf(EVCWorkbenchWindowAdvisor advisor) {
		return advisor.actionBarAdvisor;
	}

}
