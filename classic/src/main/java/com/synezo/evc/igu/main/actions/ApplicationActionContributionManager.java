package com.synezo.evc.igu.main.actions;

import com.jp.protection.pub.i;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.igu.main.ActionContext;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.main.ItemHolder;
import com.synezo.evc.igu.main.toolbar.CachedSizeComputer;
import com.synezo.evc.igu.main.toolbar.CappedWidthLayout;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.RecentFiles;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pmenu.MenuBar;
import com.synezo.pcontrols.pmenu.MenuEntry;
import com.synezo.pcontrols.pmenu.PMenuManager;
import com.synezo.pcontrols.ptoolbar.SeparatorToolbarItem;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.TeamworkConnectAction;
import com.synezo.util.font.FontRegistry2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.menus.WorkbenchMenuService;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.menus.IMenuService;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

/**
 * Manages the contribution of actions to the different menus.<br>
 * <br>
 * For each menu or contribution item, creates all the necessary actions, adds
 * them to a global action registry, keeps track of them and maintains global
 * state.
 */
@SuppressWarnings("restriction")
public class ApplicationActionContributionManager {
	private ResourceBundle bundle;

	/** global action registry */
	private MainWindowActions actionRegistry;

	/**
	 * lists all the contribution items contributed, to be able to remove them
	 * when needed
	 */
	private List<ContributionItem> contributionItems = new ArrayList<ContributionItem>();

	/**
	 * list of all currently registered runtime menus, indexed by the edit type
	 * they belong to
	 */
	private HashMap<EditorType, EditorActionContributor> runtimeMenus = new HashMap<EditorType, EditorActionContributor>();
	private PMenuManager fileMenu;
	private PMenuManager editMenu;
	private PMenuManager viewMenu;
	private PMenuManager simulationMenu;
	private PMenuManager widgetsMenu;
	private PMenuManager publishMenu;
	private PMenuManager teamworkMenu;
	private PMenuManager pluginsMenu;
	private PMenuManager helpMenu;

	/** subMenus of fileMenu */
	private MenuManager newMenu;
	private MenuManager recentMenu;
	private MenuManager importMenu, exportMenu;
	private MenuManager reportsMenu;
	private ToolBarManager toolBarManager;
	private EVCProjectModel projectModel;
	private List<ItemHolder> recentFiles = new ArrayList<ItemHolder>();
	private boolean rootContributed = false;
	private PMenuManager mainMenu;
	private boolean menusDisabled;

	public static MenuBar applicationMainMenu;

	public static final String CLASS_NAME = "com.synezo.evc.igu.main.actions.a";

	/**
	 * The constructor publishes this instance through Application and activates the global action
	 * context before any menu exists.
	 */
	public ApplicationActionContributionManager() {
		Application.actionContributionManager = this;
		ContextActivationManager.getInstance().activate(ActionContext.GLOBAL);
	}

	public MainWindowActions getActionRegistry() {
		return actionRegistry;
	}

	/**
	 * Configures the workbench.
	 * 
	 * @param configurer
	 *            the workbench configurer
	 * */
	public void configureWorkbench(IWorkbenchWindowConfigurer configurer) {
		actionRegistry = new MainWindowActions();
		actionRegistry.configureWindowActions(configurer);

		// populate menus if they have been added to the main menu first
		if (rootContributed) {
			// configureWorkbench and addMenusFallback both populate menus, and rootContributed
			// decides which one does it. This branch runs only when addMainMenus has already
			// created the menus; the action registry must exist first, because every getAction
			// call below reads it.
			createFileMenuItems();

			if (!Application.edition.isFreeEdition()) {
				createTeamworkMenuItems();

				if (!Application.edition.isRestricted()) {
					createPluginMenuItems();
				}
			}
			createHelpMenuItems();

			getMainMenuManager().update(true);
		}
	}

	/**
	 * Adds the menus to the main menu
	 * 
	 * @param root
	 *            the IContributionRoot
	 */
	public void addMainMenus(IContributionRoot root) {
		createMenus(root);
		rootContributed = true;
	}

	/**
	 * Adds the menus and populates them if that has not been done already.
	 * 
	 * @param root
	 */
	public void addMenusFallback(IContributionRoot root) {
		createMenus(root);

		// populate menus if they haven't been added already
		if (!rootContributed) {
			createFileMenuItems();

			if (!Application.edition.isFreeEdition()) {
				createTeamworkMenuItems();

				if (!Application.edition.isRestricted()) {
					createPluginMenuItems();
				}
			}
			createHelpMenuItems();
		}
	}

	public void createMainMenu(Composite parentComp) {
		applicationMainMenu = new MenuBar(parentComp, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		applicationMainMenu.setData("name", "com.synezo.evc.igu.main.actions.ApplicationActionContributionManager.applicationMainMenu");

		// Only MenuManager items become top-level entries, so mainMenu must already be filled by
		// createMenus. parentComp must be a PComposite for the theme cast.
		for (IContributionItem ci : mainMenu.getItems()) {
			if (ci instanceof MenuManager) {
				MenuManager manager = (MenuManager) ci;
				MenuEntry item = new MenuEntry(applicationMainMenu, SWT.NONE);
				item.setText(manager.getMenuText());
				item.bind(manager);
			}
		}

		parentComp.layout(true);
	}

	/**
	 * Creates and populate the toolbar
	 * 
	 * @param root
	 *            the IContributionRoot
	 */
	public void createToolBar(IContributionRoot root) {
		toolBarManager = new ToolBarManager(SWT.FLAT);

		root.addContributionItem(new ToolBarContributionItem(toolBarManager), null);

		toolBarManager.add(getActionRegistry().getAction("newPrototypeAction"));
		toolBarManager.add(getActionRegistry().getAction("openPrototypeAction"));
		toolBarManager.add(getActionRegistry().getAction("savePrototypeAction"));

		// pluginsMenu is created only for editions that are neither free nor limited.
		if (GefUtilities.windows && !Application.edition.isRestricted()) {
			IMenuService menuSrv = PlatformUI.getWorkbench().getService(IMenuService.class);
			WorkbenchMenuService wcs = (WorkbenchMenuService) menuSrv;
			wcs.populateContributionManager(pluginsMenu, "menu:plugins");
		}
	}

	/**
	 * Add the main menus to the menu bar of the window
	 * 
	 * @param root
	 *            the IContributionRoot
	 */
	private void createMenus(IContributionRoot root) {
		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

		mainMenu = new PMenuManager();

		fileMenu = new PMenuManager(bundle.getString("file"), "file");
		editMenu = new PMenuManager(bundle.getString("edit"), "edit");
		viewMenu = new PMenuManager(bundle.getString("view"), "view");

		// Free editions get no simulation, widgets, publish, teamwork or plugins menus. Limited
		// editions get no plugins menu. The simulation menu starts hidden.
		if (!Application.edition.isFreeEdition()) {
			simulationMenu = new PMenuManager(bundle.getString("simulationMenu"), "simulation");
			simulationMenu.setVisible(false);
			widgetsMenu = new PMenuManager(bundle.getString("widgetsMenu"), "widgets");
			publishMenu = new PMenuManager(bundle.getString("generatemenu"), "publish");
			teamworkMenu = new PMenuManager(bundle.getString("teamworkMenu"), "share");
			if (!Application.edition.isRestricted()) {
				pluginsMenu = new PMenuManager(Messages2.getMessage("mainmenu.pluginsmenu"), "plugins");
			}
		}

		helpMenu = new PMenuManager(bundle.getString("help") + " ", "helpi");

		// On Windows the menus go into mainMenu, which createMainMenu draws as a custom PMenu bar.
		// The root then only receives a separate plugins manager. On other platforms each menu is
		// contributed to the root directly. getMainMenuManager follows the same split.
		if (GefUtilities.windows) {

			if (!Application.edition.isRestricted()) {
				root.addContributionItem(new PMenuManager(Messages2.getMessage("mainmenu.pluginsmenu"), "plugins"),
						null);
			}
			mainMenu.add(fileMenu);
			mainMenu.add(editMenu);
			mainMenu.add(viewMenu);
			if (!Application.edition.isFreeEdition()) {
				mainMenu.add(simulationMenu);
				mainMenu.add(widgetsMenu);
				mainMenu.add(publishMenu);
				mainMenu.add(teamworkMenu);
				if (!Application.edition.isRestricted()) {
					mainMenu.add(pluginsMenu);
				}
			}
			mainMenu.add(helpMenu);
		} else {

			root.addContributionItem(fileMenu, null);
			root.addContributionItem(editMenu, null);
			root.addContributionItem(viewMenu, null);

			if (!Application.edition.isFreeEdition()) {
				root.addContributionItem(simulationMenu, null);
				root.addContributionItem(widgetsMenu, null);
				root.addContributionItem(publishMenu, null);
				root.addContributionItem(teamworkMenu, null);
				if (!Application.edition.isRestricted()) {
					root.addContributionItem(pluginsMenu, null);
				}
			}

			root.addContributionItem(helpMenu, null);
		}

	}

	private void createFileMenuItems() {
		// menu creation
		newMenu = new MenuManager(bundle.getString("new"), "new");
		recentMenu = new MenuManager(bundle.getString("openRecentFiles"), "recent");

		fileMenu.add(newMenu);
		addAction(newMenu, getActionRegistry().getAction("newPrototypeAction"));
		if (!Application.edition.isFreeEdition()) {
			addAction(newMenu, getActionRegistry().getAction("teamworkNewPrototypeAction"));
		}

		addAction(fileMenu, getActionRegistry().getAction("openPrototypeAction"));
		if (!Application.edition.isFreeEdition()) {
			addAction(fileMenu, getActionRegistry().getAction("teamworkConnectAction"));
		}
		fileMenu.add(recentMenu);
		// The invisible separator still marks a named group, "req", without drawing a line.
		Separator sep = new Separator("req");
		sep.setVisible(false);
		fileMenu.add(sep);

		// appendToGroup in createFileActions needs the groups "configActions" and
		// "extra_exporting" to exist. They are created here, so this must run before any project
		// opens.
		fileMenu.add(new Separator("closeActions"));
		addAction(fileMenu, getActionRegistry().getAction("closePrototypeAction"));

		fileMenu.add(new Separator("saveActions"));
		addAction(fileMenu, getActionRegistry().getAction("savePrototypeAction"));
		addAction(fileMenu, getActionRegistry().getAction("saveAsPrototypeAction"));

		if (!Application.edition.isFreeEdition()) {
			fileMenu.add(new Separator("extra_exporting"));
			if (Application.edition.hasFeature("12")) {
				reportsMenu = new MenuManager(bundle.getString("reports"), "extra_reports");
				fileMenu.add(reportsMenu);

			}

			fileMenu.add(new Separator("importexportActions"));
		}

		fileMenu.add(new Separator("configActions"));
		addAction(fileMenu, getActionRegistry().getAction("recoverPrototypeAction"));

		if (!GefUtilities.macPlatform) {
			addAction(fileMenu, getActionRegistry().getAction("viewPreferencestion"));
		}

		fileMenu.add(new Separator("additions"));

		if (!GefUtilities.macPlatform) {
			fileMenu.add(new Separator("exitActions"));
			addAction(fileMenu, getActionRegistry().getAction("exitApplicationAction"));
		}

		// Needs recentMenu to be already added to fileMenu. refreshRecentFilesMenu updates
		// recentMenu's parent.
		loadRecentFiles();
	}

	private void addAction(MenuManager menuManager, IAction action) {
		// A missing action id fails here at once rather than adding an empty item.
		// addActionToGroup has no such check.
		Assert.isNotNull(action, "Action must not be null");
		ImagelessActionItem ac = new ImagelessActionItem(action);
		menuManager.add(ac);

	}

	private void addActionToGroup(MenuManager menuManager, String groupId, IAction action) {
		ImagelessActionItem ac = new ImagelessActionItem(action);
		menuManager.appendToGroup(groupId, ac);

	}

	private void createTeamworkMenuItems() {
		// The separators are added before appendToGroup because appending to a group that does not
		// exist fails. createTeamworkActions also appends to "teamwork_primary" created here.
		teamworkMenu.add(new Separator("teamwork_primary"));
		addActionToGroup(teamworkMenu, "teamwork_primary",
				getActionRegistry().getAction("teamworkConnectAction"));
		teamworkMenu.add(new Separator("teamwork_manage"));
		addActionToGroup(teamworkMenu, "teamwork_manage",
				getActionRegistry().getAction("teamworkManageAction"));
	}

	private void createPluginMenuItems() {
		addAction(pluginsMenu, getActionRegistry().getAction("installPluginAction"));
	}

	private void createHelpMenuItems() {
		addAction(helpMenu, getActionRegistry().getAction("openWelcomeWindowAction"));

		helpMenu.add(new Separator("welcome"));

		addAction(helpMenu, getActionRegistry().getAction("tutorialsLinkAction"));
		addAction(helpMenu, getActionRegistry().getAction("supportLinkAction"));

		addAction(helpMenu, getActionRegistry().getAction("openHelpAction"));

		helpMenu.add(new Separator("welcome"));

		addAction(helpMenu, getActionRegistry().getAction("searchUpdatesAction"));

		// The license entries depend only on f() and b(). Renew shows when f() is neither 1 nor 2,
		// and register shows when it is, so exactly one of the two appears. Unregister also needs
		// f() == 3 and bit 0 or bit 1 of b() set.
		i robj = Application.edition.getLicenseManager().getLicense();
		int license_level = robj.b();
		if ((robj.f() != 1) && (robj.f() != 2)) {
			addAction(helpMenu, getActionRegistry().getAction("renewLicenseAction"));
		}
		if ((robj.f() == 1) || (robj.f() == 2)) {
			addAction(helpMenu, getActionRegistry().getAction("registerLicenseAction"));
		}
		if ((robj.f() == 3)
				&& (((license_level & 1) != 0) || ((license_level & 2) != 0))) {
			addAction(helpMenu, getActionRegistry().getAction("unregisterLicenseAction"));
		}

		if (GefUtilities.windows) {
			addAction(helpMenu, getActionRegistry().getAction("aboutApplicationAction"));
		}

		addAction(helpMenu, getActionRegistry().getAction("synezoLinkAction"));

	}

	private IWorkbenchWindow getWorkbenchWindow() {
		return getActionRegistry().getWorkbenchWindow();
	}

	/**
	 * Makes the necessary actions to contribute with the current project loaded
	 * in the application.
	 * 
	 * @param newProject
	 *            the project that has been loaded
	 */
	public void onProjectOpened(EVCProjectModel newProject) {
		// The project must be stored before the steps below, which read it. createFileActions
		// casts it to ScenarioProjectModel. The registry's project actions must exist before any
		// item looks them up by id.
		projectModel = newProject;

		getActionRegistry().createProjectActions(getProjectModel());

		createFileActions();
		createEditActions();
		createViewActions();
		if (!Application.edition.isFreeEdition()) {
			createWidgetsActions();
			createPublishActions();
			createTeamworkActions();
		}
		createToolBarItems();

		ContextActivationManager.getInstance().activate(ActionContext.EDIT);
		ContextActivationManager.getInstance().activate(ActionContext.CAN_SIMULATE);

		getMainMenuManager().update(true);

		getCoolBarManager2().update(true);
	}

	public ActionContributionItem addActionItem(String actionId, IContributionManager menu) {
		IAction act = getActionRegistry().getAction(actionId);
		// A plain ActionContributionItem keeps the action's image. The toolbar items use this,
		// while menu items use ImagelessActionItem.
		ActionContributionItem aci = new ActionContributionItem(act);
		addItem(aci, menu);
		return aci;
	}

	/**
	 * Adds an action that uses ImagelessActionItem which is a wrapper
	 * ContributionItem that doesn't use images.
	 * 
	 * @param actionId
	 * @param menu
	 * @return the ImagelessActionItem that contains the action
	 */
	public ActionContributionItem addWrappedAction(String actionId, IContributionManager menu) {
		IAction act = getActionRegistry().getAction(actionId);
		ImagelessActionItem aci = new ImagelessActionItem(act);
		addItem(aci, menu);
		return aci;
	}

	public ActionContributionItem addActionItemToGroup(String actionId, IContributionManager menu, String groupId) {
		IAction act = getActionRegistry().getAction(actionId);
		ImagelessActionItem aci = new ImagelessActionItem(act);
		addItemToGroup(aci, menu, groupId);
		return aci;
	}

	/**
	 * Every item added through here is recorded so onProjectClosed can remove and dispose it.
	 * Items added straight to a manager are not recorded.
	 */
	private void addItem(ContributionItem item, IContributionManager menu) {
		menu.add(item);
		contributionItems.add(item);
	}

	private void addItemToGroup(ContributionItem item, IContributionManager menu, String groupId) {
		menu.appendToGroup(groupId, item);
		contributionItems.add(item);
	}

	private void createFileActions() {
		if (((ScenarioProjectModel) getProjectModel()).getTeamworkManager().isEnabled()) {
			addActionItemToGroup("saveACopyAction", fileMenu, "configActions");
		}

		addWrappedAction("newScreenAction", newMenu);

		if (!Application.edition.isFreeEdition()) {
			addWrappedAction("newBOAction", newMenu);
			addWrappedAction("newTemplateAction", newMenu);
			addWrappedAction("newScenarioAction", newMenu);

			if (reportsMenu != null) {
				addWrappedAction("generateDocReportAction", reportsMenu);
				addWrappedAction("generateCustomReportAction", reportsMenu);
			}

			addActionItemToGroup("generateHTMLAction", fileMenu,
					"extra_exporting");
			addActionItemToGroup("generatePrototypeImagesAction", fileMenu,
					"extra_exporting");

			importMenu = new MenuManager(bundle.getString("import"), null, "import");
			exportMenu = new MenuManager(bundle.getString("export"), null, "export");
			fileMenu.appendToGroup("configActions", importMenu);
			fileMenu.appendToGroup("configActions", exportMenu);
			if (!Application.edition.isFreeEdition()) {
				addWrappedAction("importPrototypePartsAction", importMenu);
				addWrappedAction("exportPrototypePartsAction", exportMenu);
			}
			addWrappedAction("importScreenAction", importMenu);
			addWrappedAction("importTemplateAction", importMenu);
			addWrappedAction("importMasterAction", importMenu);
			addWrappedAction("importWidgetsAction", importMenu);
			addWrappedAction("importBOFromCSVAction", importMenu);

			addWrappedAction("exportScreenAction", exportMenu);
			addWrappedAction("exportTemplateAction", exportMenu);
			addWrappedAction("exportMasterAction", exportMenu);

			addWrappedAction("exportCommentsAction", exportMenu);

		}
		if (!Application.edition.isRestricted()) {
			addActionItemToGroup("configureRequirementsFields", fileMenu,
					"configActions");
		}
		getActionRegistry().getAction("saveAsPrototypeAction").setEnabled(true);
		getActionRegistry().getAction("closePrototypeAction").setEnabled(true);
	}

	private void createEditActions() {
		// The group separators go in through addItem so they are removed on close, and they are
		// added before the actions that are appended to their groups.
		addItem(new Separator("undoAction"), editMenu);
		addItem(new Separator("editActions"), editMenu);
		addItem(new Separator("plusEditActions"), editMenu);
		addActionItemToGroup("undoAction", editMenu, "undoAction");
		addActionItemToGroup("redoAction", editMenu, "undoAction");
		addActionItemToGroup("copyAction", editMenu, "editActions");
		addActionItemToGroup("cutAction", editMenu, "editActions");
		addActionItemToGroup("pasteAction", editMenu, "editActions");

		addWrappedAction("findAction", editMenu);
	}

	private void createViewActions() {
		addItem(new Separator("editorActions"), viewMenu);
		addItem(new Separator("reset"), viewMenu);
		addWrappedAction("resetWorkspaceAction", viewMenu);
	}

	private void createWidgetsActions() {
		addWrappedAction("manageWidgetsAction", widgetsMenu);

		if (!Application.edition.isFreeEdition()) {
			addWrappedAction("downloadWidgetsAction", widgetsMenu);
		}
		addItem(new Separator("libraries"), widgetsMenu);

		addWrappedAction("newLibraryAction", widgetsMenu);

		if (!Application.edition.isRestricted()) {
			addWrappedAction("commitAllLibrariesAction", widgetsMenu);
			addWrappedAction("updateAllLibrariesAction", widgetsMenu);
		}
	}

	private void createPublishActions() {
		addItem(new Separator("connect"), publishMenu);
		addItem(new Separator("publish"), publishMenu);
		addWrappedAction("usernotePublishAction", publishMenu);
		addWrappedAction("usernoteRepublishAction", publishMenu);
		addWrappedAction("usernoteReplacetAction", publishMenu);
		addWrappedAction("usernoteManageAction", publishMenu);
		addItem(new Separator("import"), publishMenu);
		addWrappedAction("usernoteImportCommentsAction", publishMenu);
		addItem(new Separator("widgets"), publishMenu);
	}

	private void createTeamworkActions() {
		addActionItemToGroup("teamworkShareAction", teamworkMenu,
				"teamwork_primary");
		teamworkMenu.add(new Separator("teamwork_secondary_owner"));
		addActionItemToGroup("teamworkInviteAction", teamworkMenu,
				"teamwork_secondary_owner");
		addActionItemToGroup("teamworkManageBlocksAction", teamworkMenu,
				"teamwork_secondary_owner");
		teamworkMenu.add(new Separator("teamwork_secondary"));
		addActionItemToGroup("teamworkCommitAllAction", teamworkMenu,
				"teamwork_secondary");
		addActionItemToGroup("teamworkUpdateAllAction", teamworkMenu,
				"teamwork_secondary");
		addActionItemToGroup("teamworkRevertAllAction", teamworkMenu,
				"teamwork_secondary");
		teamworkMenu.add(new Separator("teamwork_third"));
		addActionItemToGroup("teamworkUnlockAllAction", teamworkMenu,
				"teamwork_third");
		teamworkMenu.add(new Separator("teamwork_four"));
		addActionItemToGroup("teamworkShowHistoryAction", teamworkMenu,
				"teamwork_four");
		teamworkMenu.add(new Separator("teamwork_five"));
		addActionItemToGroup("teamworkCloseAction", teamworkMenu,
				"teamwork_five");
	}

	private void createToolBarItems() {
		addItem(new SeparatorToolbarItem(getWorkbenchWindow().getActivePage(), null), toolBarManager);

		addActionItem("copyAction", toolBarManager);
		addActionItem("cutAction", toolBarManager);
		addActionItem("pasteAction", toolBarManager);
		addActionItem("undoAction", toolBarManager);
		addActionItem("redoAction", toolBarManager);
		addItem(new SeparatorToolbarItem(getWorkbenchWindow().getActivePage(), null), toolBarManager);

		// the 3.x window's cool bar control; the 4.x workbench's cool bar manager lays its tool bars out as trim
		if (getCoolBarManager2() instanceof CoolBarManager2) {
		((CoolBarManager2) getCoolBarManager2()).getControl().setWrapIndices(null);

		((CoolBar) ((CoolBarManager2) getCoolBarManager2()).getControl2()).getParent().setLayout(new CappedWidthLayout());
		((CoolBar) ((CoolBarManager2) getCoolBarManager2()).getControl2()).setLayoutData(new CachedSizeComputer());
		((CoolBarManager) getCoolBarManager2()).getControl().setLocked(true);
		}
		getCoolBarManager2().setLockLayout(true);
		getCoolBarManager2().update(true);
	}

	public void removeActionItem(String actionId, IContributionManager manager) {
		// The item is looked up by the action's id, which an ActionContributionItem shares with
		// its action.
		ActionContributionItem item = (ActionContributionItem) manager.find(getActionRegistry().getAction(actionId).getId());
		manager.remove(item);
		contributionItems.remove(item);

		getMainMenuManager().updateAll(true);
	}

	/**
	 * Removes the actions related to the project that has been closed, and
	 * disable the menus that are left enabled.
	 */
	public void onProjectClosed() {
		// A second close, or a close with no project, does nothing.
		if (projectModel == null) {
			return; // project has already been closed
		}

		getActionRegistry().getAction("savePrototypeAction").setEnabled(false);
		getActionRegistry().getAction("saveAsPrototypeAction").setEnabled(false);
		getActionRegistry().getAction("closePrototypeAction").setEnabled(false);

		for (ContributionItem item : contributionItems) {
			item.getParent().remove(item);
			item.dispose();
		}

		// the remaining managers are disposed manually
		if (importMenu != null) {
			importMenu.getParent().remove(importMenu);
			importMenu.dispose();
		}
		if (exportMenu != null) {
			exportMenu.getParent().remove(exportMenu);
			exportMenu.dispose();
		}
		importMenu = null;
		exportMenu = null;

		if (simulationMenu != null) {
			simulationMenu.removeAll();
		}

		if (simulationMenu != null) {
			simulationMenu.dispose();
		}
		if (widgetsMenu != null) {
			widgetsMenu.dispose();
		}
		if (publishMenu != null) {
			publishMenu.dispose();
		}

		if (editMenu != null) {
			editMenu.dispose();
		}
		if (viewMenu != null) {
			viewMenu.dispose();
		}

		contributionItems.clear();
		((CoolBarManager) getCoolBarManager2()).getControl().setMenu(null);
		// This must run before projectModel is cleared, because it is passed the closing project.
		getActionRegistry().disposeProjectActions(getProjectModel());
		FontRegistry2.getInstance().clearCache();
		projectModel = null;

		// Reverses the contexts activated in onProjectOpened.
		ContextActivationManager.getInstance().deactivate(ActionContext.EDIT);
		ContextActivationManager.getInstance().deactivate(ActionContext.CAN_SIMULATE);

		getMainMenuManager().updateAll(true);

		getCoolBarManager2().update(true);

		System.gc();
	}

	private void loadRecentFiles() {
		try {
			recentFiles.clear();
			// If loading throws, the list stays empty after clear() and the menu is not refreshed.
			// The failure is dropped.
			recentFiles = RecentFiles.loadRecentFiles();
			refreshRecentFilesMenu();
		} catch (Exception e) {
		}
	}

	/**
	 * Generates a recent file item
	 * 
	 * @param path
	 *            the item identifier
	 * @param i
	 *            index
	 * @return a new recent item
	 */
	private IContributionItem createRecentFileItem(String path, int i) {
		IAction recentFileAction = new OpenProjectAction(getWorkbenchWindow(), path);

		// Shows only the file name after the last separator, for example "/work/proj.vp" becomes
		// "proj.vp". A path with no separator is shown whole.
		String label = path.substring(path.lastIndexOf(File.separator) + 1);

		// adds @ symbol at the end of the prototype name to avoid mnemonics
		// confusion if needed.
		if (label.contains("@")) {
			label = label.concat("@");
		}
		recentFileAction.setText(i + ". " + label);
		recentFileAction.setActionDefinitionId(null);
		recentFileAction.setImageDescriptor(null);
		// The action id is the full path, while the label shows only the file name.
		recentFileAction.setId(path);

		return new ActionContributionItem(recentFileAction);
	}

	/**
	 * Generates a teamwork recent item
	 * 
	 * @param path
	 *            the item identifier
	 * @param i
	 *            index
	 * @param model
	 *            the shared item
	 * @return a new recent item
	 */
	private IContributionItem createTeamworkRecentItem(String path, int i, TeamworkItem model) {
		IAction recentFileAction = new TeamworkConnectAction(model);

		// The label reads as name, shared marker and owner name. The item's owner
		// must be non-null.
		String label = model.getName() + " (" + Messages2.getMessage("WelcomeWindow.shared") + " '"
				+ model.getOwner().getDisplayName() + "')";

		// adds @ symbol at the end of the prototype name to avoid mnemonics
		// confusion if needed.
		if (label.contains("@")) {
			// Same '@' rule as for plain recent files: the trailing '@' keeps an '@' inside the
			// project or owner name in the visible label.
			label = label.concat("@");
		}
		recentFileAction.setText(i + ". " + label);
		recentFileAction.setActionDefinitionId(null);
		recentFileAction.setImageDescriptor(null);
		recentFileAction.setId(path);

		return new ActionContributionItem(recentFileAction);
	}

	/**
	 * Updates the recent files list.
	 * 
	 * If the path already exist, positions on the top of the list.
	 * 
	 * @param path
	 *            the loaded prototype path
	 */
	public void addRecentFile(String path, TeamworkItem model) {

		ItemHolder recentFile = null;
		for (ItemHolder rf : recentFiles) {
			// Entries match on the exact path string, so a path that differs only in case or
			// separators counts as a new entry.
			if (rf.getLabel().equals(path)) {
				recentFile = rf;
				break;
			}
		}

		if (recentFile == null) {
			// A non-null model flags the entry as a teamwork item. Free editions still list it as
			// a plain file entry.
			if (model != null) {
				recentFiles.add(0, new ItemHolder(path, true, model));
			} else {
				recentFiles.add(0, new ItemHolder(path, false, null));
			}

		} else {

			// moves the item to the top
			recentFiles.remove(recentFiles.indexOf(recentFile));
			recentFiles.add(0, recentFile);
		}

		// Caps the list at 10 entries. A new path on a full list makes 11 entries, and the entry
		// at index 10, the oldest, is dropped.
		if (recentFiles.size() >= 11) {
			recentFiles.remove(recentFiles.get(10)); // to remove last item
		}

		refreshRecentFilesMenu();
		saveRecentFiles();
	}

	private void refreshRecentFilesMenu() {
		recentMenu.removeAll();
		IContributionItem recentItem;

		for (ItemHolder itemHolder : recentFiles) {
			recentItem = null;

			if ((itemHolder.getFlag()) && (!Application.edition.isFreeEdition())) {
				// Every item is first built with index 1. The loop below renumbers all items, so
				// the index passed here never shows.
				recentItem = createTeamworkRecentItem(itemHolder.getLabel(), 1, (itemHolder.getModel()));
			} else {
				recentItem = createRecentFileItem(itemHolder.getLabel(), 1);
			}
			recentMenu.add(recentItem);
		}

		// updates the numbers and mnemonics
		String label, number, labelname;
		// Renumbers 1..n in menu order by keeping everything after the first space. "1. my
		// proto.vp" becomes "3. my proto.vp" at position 3, and spaces inside the name are kept
		// because the first space is the one after the number.
		int i = 1;
		for (IContributionItem item : recentMenu.getItems()) {

			label = ((ActionContributionItem) item).getAction().getText();
			labelname = label.substring(label.indexOf(" ") + 1, label.length());
			number = i + ". " + labelname;
			((ActionContributionItem) item).getAction().setText(number);
			i++;
		}

		recentMenu.update(true);
		recentMenu.updateAll(true);
		recentMenu.getParent().update(true);
	}

	/**
	 * Removes a prototype from the recent prototypes list, if it exists.
	 * 
	 * @param path
	 *            the prototype path
	 */
	public void removeRecentFile(String path) {
		ItemHolder recentFile = null;

		for (ItemHolder rf : recentFiles) {
			if (rf.getLabel().equals(path)) {
				recentFile = rf;
				break;
			}
		}

		// An unknown path changes nothing and triggers no save.
		if (recentFile != null) {
			recentFiles.remove(recentFile);
			refreshRecentFilesMenu();
			saveRecentFiles();
		}
	}

	private void saveRecentFiles() {
		try {
			// Save failures are dropped. The menu has already been refreshed, so the shown list
			// can differ from the stored one.
			RecentFiles.saveRecentFiles(recentFiles);
		} catch (Exception e) {
		}
	}

	public MenuManager getRecentFilesMenu() {
		return recentMenu;
	}

	public MenuManager getFileMenu() {
		return fileMenu;
	}

	public MenuManager getEditMenu() {
		return editMenu;
	}

	public MenuManager getViewMenu() {
		return viewMenu;
	}

	public MenuManager getSimulationMenu() {
		return simulationMenu;
	}

	public MenuManager getWidgetsMenu() {
		return widgetsMenu;
	}

	public MenuManager getPublishMenu() {
		return publishMenu;
	}

	public MenuManager getTeamworkMenu() {
		return teamworkMenu;
	}

	public MenuManager getPluginsMenu() {
		return pluginsMenu;
	}

	public MenuManager getHelpMenu() {
		return helpMenu;
	}

	public MenuManager getMainMenuManager() {
		if (GefUtilities.windows) {
			return mainMenu;
		} else {
			// On non-Windows platforms the main menu is whichever manager the root placed fileMenu
			// in. This is null until createMenus has contributed fileMenu.
			return (MenuManager) fileMenu.getParent();
		}
	}

	public ICoolBarManager getCoolBarManager2() {
		return Application.actionBarAdvisor.getConfigurer().getCoolBarManager();
	}

	public ToolBarManager getToolBarManager() {
		return toolBarManager;
	}

	/**
	 * Registers a runtime menu, which is a contribution of a currently opened
	 * editor page. <br>
	 * Registered runtime menus are indexed by the type of page they belong to.
	 * 
	 * @param runtype
	 *            the editor type of the menu
	 * @param contributor
	 *            the object responsible for creating and managing the menu
	 */
	public void registerRuntimeMenu(EditorType runtype, EditorActionContributor contributor) {
		// The first contributor registered for a type wins. Later registrations for the same type
		// are ignored, and their contributor never contributes.
		if (!isRuntimeMenuRegistered(runtype)) {
			runtimeMenus.put(runtype, contributor);
			getRuntimeMenu(runtype).contributeActions(getMainMenuManager(), getCoolBarManager2());
		}
	}

	/**
	 * Checks if a runtime menu of a certain type has already been registered.
	 * 
	 * @param runtype
	 *            the type of the menu to be checked.
	 * @return whether the menu has previously been registered
	 */
	public boolean isRuntimeMenuRegistered(EditorType runtype) {
		return runtimeMenus.containsKey(runtype);
	}

	/**
	 * Completely unregisters a runtime menu: removes it's actions from the main
	 * menu and completely de-references it's contributor, so that it's not
	 * registered anymore.
	 */
	public void unregisterRuntimeMenu(EditorType runtype) {
		if (isRuntimeMenuRegistered(runtype)) {
			// Disposed before removal, since getRuntimeMenu reads the map.
			getRuntimeMenu(runtype).dispose2();
			runtimeMenus.remove(runtype);

			getMainMenuManager().updateAll(true);

			getCoolBarManager2().update(true);
		}
	}

	public EditorActionContributor getRuntimeMenu(EditorType runtype) {
		return runtimeMenus.get(runtype);
	}

	/**
	 * Refreshes the available runtime menus, with the currently active runtime
	 * menu being the rightmost one
	 * 
	 * @param runtype
	 *            the type of menu to be re-shown and put to focus.
	 */
	public void refreshRuntimeMenu(EditorType runtype) {
		// Does nothing for a type that is not registered. suspendRuntimeMenu has the same guard.
		if (isRuntimeMenuRegistered(runtype)) {
			getRuntimeMenu(runtype).show();
			getMainMenuManager().updateAll(true);

			getCoolBarManager2().update(true);
		}
	}

	/**
	 * Temporarily hides the runtime menu of a certain type if it is currently
	 * being shown.<br>
	 * Useful if a runtime menu must be hidden temporarily but not unregistered.
	 * 
	 * @param runtype
	 *            the type of runtime menu which must be hidden.
	 */
	public void suspendRuntimeMenu(EditorType runtype) {
		if (isRuntimeMenuRegistered(runtype)) {
			getRuntimeMenu(runtype).hide();
			getMainMenuManager().updateAll(true);

			getCoolBarManager2().update(true);
		}
	}

	/**
	 * 
	 * @return the current project
	 */
	private EVCProjectModel getProjectModel() {
		return projectModel;
	}

	public void disableMenus() {
		menusDisabled = true;
		setMenuEnabled(false);
	}

	public void enableMenus() {
		menusDisabled = false;
		setMenuEnabled(true);
	}

	public boolean isMenusDisabled() {
		return menusDisabled;
	}

	private void setMenuEnabled(boolean enabled) {
		if (GefUtilities.windows) {
			// On Windows this walks applicationMainMenu, so createMainMenu must have run. Every
			// child is cast to PMenuItem.
			setMenuChildrenEnabled(applicationMainMenu, enabled);
		} else {
			// Skipped until the file menu widget exists. Its parent menu is the menu bar that
			// holds all top-level menus.
			if ((getFileMenu() != null) && (getFileMenu().getMenu() != null)) {
				setMenuItemsEnabled(getFileMenu().getMenu().getParentMenu(), enabled);
			}
		}
	}

	private void setMenuChildrenEnabled(MenuBar menu, boolean enabled) {
		for (Control child : menu.getChildren()) {
			MenuEntry item = (MenuEntry) child;
			if (item.getMenu() != null) {
				setMenuItemsEnabled(item.getMenu(), enabled);
			} else if (item.getData() instanceof ActionContributionItem) {
				// An action item is enabled only when the menus are enabled and its action is
				// enabled, so enableMenus never switches on an action that is off. Submenu holders
				// are recursed into and left unchanged.
				item.setEnabled(enabled && ((ActionContributionItem) item.getData()).getAction().isEnabled());
			} else {
				item.setEnabled(enabled);
			}
		}
	}

	private void setMenuItemsEnabled(Menu menu, boolean enabled) {
		for (MenuItem item : menu.getItems()) {
			if (item.getMenu() != null) {
				setMenuItemsEnabled(item.getMenu(), enabled);
			} else if (item.getData() instanceof ActionContributionItem) {
				item.setEnabled(enabled && ((ActionContributionItem) item.getData()).getAction().isEnabled());
			} else {
				item.setEnabled(enabled);
			}
		}
	}

}
