/*
 * Builds and holds the menu and toolbar actions of the main workbench window. Each action is
 * stored under one of the public string constants below, so other code can fetch it through
 * getAction. configureWindowActions must run first: it stores the window and action bar configurer
 * that later steps use, and fills a map with actions that last as long as the window.
 * createProjectActions then fills a second map for the open prototype and hooks many of those
 * actions to it as property change listeners. disposeProjectActions removes those hooks and
 * empties that map. Which actions exist depends on the edition, so lookups for gated keys can
 * return null.
 */
package com.synezo.evc.igu.main.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.ModifyBackupsAction;
import com.synezo.evc.igu.actions.RegisterLicenseAction;
import com.synezo.evc.igu.actions.businessObjects.ImportBoAction;
import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.actions.RenewLicenseAction;
import com.synezo.evc.igu.actions.documentation.DocumentationPrintAction;
import com.synezo.evc.igu.actions.documentation.PrintWordReportAction;
import com.synezo.evc.igu.actions.ResetWorkspaceAction;
import com.synezo.evc.igu.actions.ImportCustomComponentAction;
import com.synezo.evc.igu.actions.ImportProjectAction;
import com.synezo.evc.igu.actions.generator.ExportHtmlAction;
import com.synezo.evc.igu.actions.SaveAsProjectAction;
import com.synezo.evc.igu.actions.ImportScreenAction;
import com.synezo.evc.igu.actions.SaveCopyAction;
import com.synezo.evc.igu.actions.ImportTemplateAction;
import com.synezo.evc.igu.actions.InstallPluginAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.actions.ShowAboutAction;
import com.synezo.evc.igu.actions.SearchUpdatesAction;
import com.synezo.evc.igu.actions.PrototypeImagesAction;
import com.synezo.evc.igu.actions.ExportCommentsAction;
import com.synezo.evc.igu.actions.ExportCustomComponentAction;
import com.synezo.evc.igu.actions.ExportProjectAction;
import com.synezo.evc.igu.actions.NewProjectAction;
import com.synezo.evc.igu.actions.UnregisterLicenseAction;
import com.synezo.evc.igu.actions.ExportScreenAction;
import com.synezo.evc.igu.actions.ExportTemplateAction;
import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.igu.actions.ShowWelcomeAction;
import com.synezo.evc.igu.actions.FindAction;
import com.synezo.evc.igu.actions.requirements.RequirementsConfigurationAction;
import com.synezo.evc.igu.actions.widgets.DownloadWidgetsAction;
import com.synezo.evc.igu.actions.widgets.ImportWidgetsAction;
import com.synezo.evc.igu.actions.widgets.ManageWidgetLibrariesAction;
import com.synezo.evc.igu.actions.GoToSynezoAction;
import com.synezo.evc.igu.actions.GoToSupportAction;
import com.synezo.evc.igu.actions.GoToTutorialsAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationMenuAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ImportListener;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.gef.actions.CutAction;
import com.synezo.evc.igu.gef.actions.CopyAction;
import com.synezo.evc.igu.main.editor.actions.PasteAction2;
import com.synezo.evc.igu.main.editor.actions.RedoAction;
import com.synezo.evc.igu.main.editor.actions.UndoAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.MenuFileNewSwitchOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkUpdateAction;
import com.synezo.teamwork.NewTeamworkProjectAction;
import com.synezo.teamwork.ClosePrototypeAction;
import com.synezo.teamwork.InviteAction;
import com.synezo.teamwork.ManagePrototypesAction;
import com.synezo.teamwork.TeamworkShareAction;
import com.synezo.teamwork.TeamworkConnectAction;
import com.synezo.teamwork.TeamworkRevertAction2;
import com.synezo.teamwork.TeamworkShowHistoryAction;
import com.synezo.teamwork.BlockAllAction;
import com.synezo.teamwork.ManageBlocksAction;
import com.synezo.teamwork.CommitAllAction;
import com.synezo.usernote.ManageProjectsAction;
import com.synezo.usernote.PublishOnDemandAction;
import com.synezo.usernote.ReplaceWithAction;
import com.synezo.usernote.RepublishAction;
import com.synezo.usernote.ImportUsernoteCommentsAction;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.CommitAllSharedLibrariesAction;
import com.synezo.usernote.shared.NewUserWidgetLibraryAction;
import com.synezo.usernote.shared.UpdateAllSharedLibrariesAction;
import com.synezo.usernote.shared.ConnectToUsernoteAction;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Each instance keeps two separate maps, and getAction checks the window map before the project
 * map, so a key present in both would always resolve to the window action.
 */
public class MainWindowActions {
    /**
     * Keys for window-level actions stored by configureWindowActions; in this class the values
     * serve only as map keys, so each must stay distinct from every other key in both maps.
     */
    public static final String newPrototypeActionKey = "newPrototypeAction"; //$NON-NLS-1$
    public static final String openPrototypeActionKey = "openPrototypeAction"; //$NON-NLS-1$
    public static final String openPrototypeInstanceActionKey = "openPrototypeInstanceAction"; //$NON-NLS-1$
    public static final String recoverPrototypeActionKey = "recoverPrototypeAction"; //$NON-NLS-1$
    public static final String viewPreferencesActionKey = "viewPreferencestion"; //$NON-NLS-1$
    public static final String exitApplicationActionKey = "exitApplicationAction"; //$NON-NLS-1$
    public static final String closePrototypeActionKey = "closePrototypeAction"; //$NON-NLS-1$
    public static final String savePrototypeActionKey = "savePrototypeAction"; //$NON-NLS-1$
    public static final String saveAsPrototypeActionKey = "saveAsPrototypeAction"; //$NON-NLS-1$
    public static final String teamworkConnectActionKey = "teamworkConnectAction"; //$NON-NLS-1$
    public static final String teamworkManageActionKey = "teamworkManageAction"; //$NON-NLS-1$
    public static final String teamworkNewPrototypeActionKey = "teamworkNewPrototypeAction"; //$NON-NLS-1$
    public static final String installPluginActionKey = "installPluginAction"; //$NON-NLS-1$
    public static final String openWelcomeWindowActionKey = "openWelcomeWindowAction"; //$NON-NLS-1$
    public static final String openHelpActionKey = "openHelpAction"; //$NON-NLS-1$
    public static final String searchUpdatesActionKey = "searchUpdatesAction"; //$NON-NLS-1$
    public static final String renewLicenseActionKey = "renewLicenseAction"; //$NON-NLS-1$
    public static final String registerLicenseActionKey = "registerLicenseAction"; //$NON-NLS-1$
    public static final String unregisterLicenseActionKey = "unregisterLicenseAction"; //$NON-NLS-1$
    public static final String tutorialsLinkActionKey = "tutorialsLinkAction"; //$NON-NLS-1$
    public static final String supportLinkActionKey = "supportLinkAction"; //$NON-NLS-1$
    public static final String synezoLinkActionKey = "synezoLinkAction"; //$NON-NLS-1$
    public static final String aboutApplicationActionKey = "aboutApplicationAction"; //$NON-NLS-1$
    
    // PROJECT ACTIONS
    public static final String saveACopyActionKey = "saveACopyAction";
    /**
     * Keys for per-prototype actions stored by createProjectActions. Several are filled only when
     * the edition is not restricted, and configureRequirementsFieldsKey only when requirements are
     * enabled, so getAction returns null for them otherwise.
     */
    public static final String newScreenActionKey = "newScreenAction";
    public static final String newBOActionKey = "newBOAction";
    public static final String newTemplateActionKey = "newTemplateAction";
    public static final String newScenarioActionKey = "newScenarioAction";
    public static final String generateHTMLActionKey = "generateHTMLAction";
    public static final String generatePrototypeImagesActionKey = "generatePrototypeImagesAction";
    public static final String importWidgetsActionKey = "importWidgetsAction";
    public static final String importScreenActionKey = "importScreenAction";
    public static final String importTemplateActionKey = "importTemplateAction";
    public static final String importMasterActionKey = "importMasterAction";
    public static final String importCommentsActionKey = "importCommentsAction";
    public static final String importBOFromCSVActionKey = "importBOFromCSVAction";
    public static final String importPrototypePartsActionKey = "importPrototypePartsAction";
    public static final String exportWidgetsActionKey = "exportWidgetsAction";
    public static final String exportScreenActionKey = "exportScreenAction";
    public static final String exportTemplateActionKey = "exportTemplateAction";
    public static final String exportMasterActionKey = "exportMasterAction";
    public static final String exportCommentsActionKey = "exportCommentsAction";
    public static final String exportPrototypePartsActionKey = "exportPrototypePartsAction";
    public static final String copyActionKey = "copyAction";
    public static final String cutActionKey = "cutAction";
    public static final String pasteActionKey = "pasteAction";
    public static final String undoActionKey = "undoAction";
    public static final String redoActionKey = "redoAction";
    public static final String findActionKey = "findAction";
    public static final String resetWorkspaceActionKey = "resetWorkspaceAction";
    public static final String generateCustomReportActionKey = "generateCustomReportAction";
    public static final String generateDocReportActionKey = "generateDocReportAction";
    /**
     * Holds a second ImportWidgetsAction built with false as its flag, while
     * importWidgetsActionKey holds one built with true.
     */
    public static final String importWidgetsAction2Key = "importWidgetsAction2";
    public static final String exportWidgetsAction2Key = "exportWidgetsAction2";
    public static final String downloadWidgetsActionKey = "downloadWidgetsAction";
    public static final String manageWidgetsActionKey = "manageWidgetsAction";
    public static final String newLibraryActionKey = "newLibraryAction";
    public static final String commitAllLibrariesActionKey = "commitAllLibrariesAction";
    public static final String updateAllLibrariesActionKey = "updateAllLibrariesAction";
    public static final String usernoteConnectActionKey = "usernoteConnectAction";
    public static final String usernotePublishActionKey = "usernotePublishAction";
    public static final String usernoteRepublishActionKey = "usernoteRepublishAction";
    public static final String usernoteReplaceActionKey = "usernoteReplacetAction";
    public static final String usernoteManageActionKey = "usernoteManageAction";
    public static final String usernoteImportCommentsActionKey = "usernoteImportCommentsAction";
    public static final String teamworkShareActionKey = "teamworkShareAction";
    public static final String teamworkInviteActionKey = "teamworkInviteAction";
    public static final String teamworkManageBlocksActionKey = "teamworkManageBlocksAction";
    public static final String teamworkCommitAllActionKey = "teamworkCommitAllAction";
    public static final String teamworkUpdateAllActionKey = "teamworkUpdateAllAction";
    public static final String teamworkRevertAllActionKey = "teamworkRevertAllAction";
    public static final String teamworkShowHistoryActionKey = "teamworkShowHistoryAction";
    public static final String teamworkUnlockAllActionKey = "teamworkUnlockAllAction";
    public static final String teamworkCloseActionKey = "teamworkCloseAction";
    public static final String configureRequirementsFieldsKey = "configureRequirementsFields";

    /**
     * Window-lifetime actions, filled by configureWindowActions and never cleared in this class,
     * so they survive closing and reopening a prototype.
     */
    private HashMap<String, IAction> windowActions = new HashMap<String, IAction>();
    /**
     * Actions tied to one open prototype; rebuilt by createProjectActions and emptied by
     * disposeProjectActions, after which getAction returns null for every project key.
     */
    private HashMap<String,IAction> projectActions = new HashMap<String, IAction>();
    /**
     * Loaded once when the instance is built, using the locale SXDLocale reports at that moment;
     * getString throws MissingResourceException for any key the bundle lacks, which would abort
     * action setup partway through.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    /**
     * Set by configureWindowActions and null until then, so createProjectActions, registerAction
     * and the getters depend on that call having run.
     */
    private IWorkbenchWindow window;
    private IActionBarConfigurer actionBarConfigurer;

    /**
     * Creates the window-level actions, sets their labels, and registers the file actions with the
     * action bar configurer. It must run before any other method here because it is the only place
     * window and actionBarConfigurer are assigned.
     */
    public void configureWindowActions(IWorkbenchWindowConfigurer configurer) {
        window = configurer.getWindow();
        actionBarConfigurer = configurer.getActionBarConfigurer();

        windowActions.put(newPrototypeActionKey,new NewProjectAction(window));
        windowActions.put(openPrototypeActionKey,new OpenProjectAction(window, null));
        windowActions.put(closePrototypeActionKey, new CloseProjectAction(window, false, false, true));
        windowActions.put(savePrototypeActionKey,new SaveProjectAction(window));
        // Save and Save As start disabled, and this method never enables them; Save As is later
        // hooked to the open prototype as a property change listener in createProjectActions.
        windowActions.get(savePrototypeActionKey).setEnabled(false);
        windowActions.put(saveAsPrototypeActionKey,new SaveAsProjectAction(window));
        windowActions.get(saveAsPrototypeActionKey).setEnabled(false);
        windowActions.put(recoverPrototypeActionKey,new ModifyBackupsAction(window));

        // PreferencesAction receives this object, whose public getters expose the window and the
        // configurer.
        windowActions.put(viewPreferencesActionKey, new PreferencesAction(this));
        boolean macPlatform = GefUtilities.macPlatform;
        // The standard workbench preferences id is assigned to this custom action, and its label
        // comes from Messages2 rather than from the window's resource bundle.
        windowActions.get(viewPreferencesActionKey).setId(ActionFactory.PREFERENCES.getId());
        windowActions.get(viewPreferencesActionKey).setText(
                Messages2.getMessage("Actions.Preferences")); //$NON-NLS-1$
        // Quit is the workbench's own factory action; only its label is replaced from the bundle.
        windowActions.put(exitApplicationActionKey,ActionFactory.QUIT.create(window));
        windowActions.get(exitApplicationActionKey).setText(resourceBundle.getString("exit"));
        // Teamwork and plugin installation actions exist only in unrestricted editions; in a
        // restricted one these four keys are absent and getAction returns null for them.
        if(!Application.edition.isRestricted()) {
            windowActions.put(teamworkConnectActionKey,new TeamworkConnectAction());
            windowActions.put(teamworkManageActionKey,new ManagePrototypesAction());
            windowActions.put(teamworkNewPrototypeActionKey,new NewTeamworkProjectAction());
            windowActions.put(installPluginActionKey,new InstallPluginAction());
        }
        windowActions.put(openWelcomeWindowActionKey,new ShowWelcomeAction());
        // Help contents also comes from the workbench factory, and both its text and tooltip use
        // the helpContents string.
        windowActions.put(openHelpActionKey,ActionFactory.HELP_CONTENTS.create(window));
        windowActions.get(openHelpActionKey).setText(resourceBundle.getString("helpContents"));
        windowActions.get(openHelpActionKey).setToolTipText(resourceBundle.getString("helpContents"));
        windowActions.put(searchUpdatesActionKey,new SearchUpdatesAction());
        windowActions.put(renewLicenseActionKey, new RenewLicenseAction(false));
        windowActions.put(unregisterLicenseActionKey, new UnregisterLicenseAction());
        windowActions.put(registerLicenseActionKey, new RegisterLicenseAction());
        windowActions.put(tutorialsLinkActionKey,new GoToTutorialsAction());
        windowActions.put(supportLinkActionKey,new GoToSupportAction());
        windowActions.put(synezoLinkActionKey,new GoToSynezoAction());
        windowActions.put(aboutApplicationActionKey,new ShowAboutAction(window));
        // getProductName falls back to an empty string when the platform has no product or the
        // product has no name, so the binding below always receives a non-null argument.
        String productName = getProductName();
        windowActions.get(aboutApplicationActionKey).setToolTipText(NLS.bind("", productName));
        windowActions.get(aboutApplicationActionKey).setText(resourceBundle.getString("about"));

        // Only these five file actions, plus About on the Mac platform, are registered at window
        // setup; project actions are registered later by createProjectActions.
        registerAction(windowActions.get(newPrototypeActionKey));
        registerAction(windowActions.get(savePrototypeActionKey));
        registerAction(windowActions.get(saveAsPrototypeActionKey));
        registerAction(windowActions.get(closePrototypeActionKey));
        registerAction(windowActions.get(openPrototypeActionKey));
        if (GefUtilities.macPlatform){
            registerAction(windowActions.get(aboutApplicationActionKey));
        }
    }
    
    /**
     * Builds the actions for the given prototype and stores them in projectActions. It needs
     * configureWindowActions to have run, because it reads window and registers through
     * actionBarConfigurer. It also needs the user interface editor to be open, because
     * getLayoutEditor's result is used without a null check. Many actions become property change
     * listeners of the prototype, and disposeProjectActions must later get the same prototype to
     * detach them. In unrestricted editions the prototype is cast to ScenarioProjectModel, so any
     * other model type throws ClassCastException.
     */
    public void createProjectActions(EVCProjectModel currentPrototype) {
    	// Each operation is built from the prototype and a fixed label, and each is wrapped below
    	// in an OperationMenuAction on the layout editor's main viewer.
    	MenuFileNewSwitchOperation newPageOperation = new MenuFileNewSwitchOperation(currentPrototype, "New Page");
        MenuFileNewSwitchOperation newTemplateOperation = new MenuFileNewSwitchOperation(currentPrototype, "New Template");
        MenuFileNewSwitchOperation newScenarioOperation = new MenuFileNewSwitchOperation(currentPrototype, "New Scenario");
        
        // Save a Copy is enabled at once and listens to the prototype; the cast requires
        // SaveCopyAction to implement PropertyChangeListener, otherwise ClassCastException is
        // thrown here.
        projectActions.put(saveACopyActionKey,new SaveCopyAction(window));
        projectActions.get(saveACopyActionKey).setEnabled(true);
        currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(saveACopyActionKey));

        // New page exists in every edition, while new business object, template and scenario below
        // are gated by the edition.
        projectActions.put(newScreenActionKey, new OperationMenuAction(getLayoutEditor().getMainViewer(), newPageOperation));
        projectActions.get(newScreenActionKey).setText(resourceBundle.getString("newPage"));

        if(!Application.edition.isRestricted()) {
            // Both business object actions, new here and CSV import below, work through the
            // prototype's business objects manager and the layout editor's current edit domain.
            projectActions.put(newBOActionKey, new NewBoOperationAction(currentPrototype.getBusiness_objects_manager(),getLayoutEditor().getCurrentEditDomain()));
            projectActions.get(newBOActionKey).setText(resourceBundle.getString("newBO"));
            projectActions.put(newTemplateActionKey, new OperationMenuAction(getLayoutEditor().getMainViewer(), newTemplateOperation));
            projectActions.get(newTemplateActionKey).setText(resourceBundle.getString("newTemplate"));
            projectActions.put(newScenarioActionKey, new OperationMenuAction(getLayoutEditor().getMainViewer(), newScenarioOperation));
            projectActions.get(newScenarioActionKey).setText(resourceBundle.getString("newScenario"));

            projectActions.put(generateDocReportActionKey, new PrintWordReportAction(currentPrototype));
            projectActions.put(generateCustomReportActionKey, new DocumentationPrintAction(currentPrototype));
            projectActions.put(generateHTMLActionKey, new ExportHtmlAction(currentPrototype));
            projectActions.put(generatePrototypeImagesActionKey, new PrototypeImagesAction(currentPrototype));
            // This ImportWidgetsAction gets true as its flag; a second instance with false is
            // stored under importWidgetsAction2Key further down.
            ImportWidgetsAction importWidgets = new ImportWidgetsAction(currentPrototype, true);
            projectActions.put(importWidgetsActionKey, importWidgets);
            projectActions.put(importScreenActionKey, new ImportScreenAction(currentPrototype));
            projectActions.put(importTemplateActionKey, new ImportTemplateAction(currentPrototype));
            projectActions.put(importMasterActionKey, new ImportCustomComponentAction(currentPrototype));
            projectActions.put(importBOFromCSVActionKey, new ImportBoAction(currentPrototype.getBusiness_objects_manager(),getLayoutEditor().getCurrentEditDomain()));

            // Application.actionBarAdvisor is cast to ImportListener, so the advisor must
            // implement that interface or setup fails here.
            projectActions.put(importPrototypePartsActionKey, new ImportProjectAction(currentPrototype, (ImportListener) Application.actionBarAdvisor));
            projectActions.put(exportScreenActionKey, new ExportScreenAction(currentPrototype));
            projectActions.put(exportTemplateActionKey, new ExportTemplateAction(currentPrototype));
            projectActions.put(exportMasterActionKey, new ExportCustomComponentAction(currentPrototype));
            // Comment export uses the prototype's comments manager, the same manager the usernote
            // comment import receives below.
            projectActions.put(exportCommentsActionKey, new ExportCommentsAction(currentPrototype.getComments_manager()));
            projectActions.put(exportPrototypePartsActionKey, new ExportProjectAction(currentPrototype));
        }
        // Requirements configuration has its own edition check, independent of isRestricted, so it
        // can exist even in a restricted edition.
        if (!Application.edition.isRequirementsDisabled()){
            projectActions.put(configureRequirementsFieldsKey, new RequirementsConfigurationAction(currentPrototype));
        }
        // Copy, cut and paste are bound to the layout editor's main viewer as it is at this
        // moment; disposeProjectActions later releases that binding.
        projectActions.put(copyActionKey,new CopyAction(getLayoutEditor().getMainViewer()));
        projectActions.get(copyActionKey).setToolTipText(resourceBundle.getString("copyToolTip"));
        projectActions.put(cutActionKey,new CutAction(getLayoutEditor().getMainViewer()));
        projectActions.get(cutActionKey).setToolTipText(resourceBundle.getString("cutToolTip"));
        projectActions.put(pasteActionKey, new PasteAction2(getLayoutEditor().getMainViewer()));
        projectActions.get(pasteActionKey).setToolTipText(resourceBundle.getString("pasteToolTip"));
        // Undo gets both text and tooltip from the bundle; redo, find and reset workspace keep
        // whatever their own constructors set.
        projectActions.put(undoActionKey,new UndoAction());
        projectActions.get(undoActionKey).setText(resourceBundle.getString("undo"));
        projectActions.get(undoActionKey).setToolTipText(resourceBundle.getString("undoToolTip"));
        projectActions.put(redoActionKey,new RedoAction());
        projectActions.put(findActionKey,new FindAction());
        projectActions.put(resetWorkspaceActionKey,new ResetWorkspaceAction());
        // Second unrestricted-only block, holding library, usernote and teamwork actions. Each
        // listener action is added to the prototype right after it is stored, so it can be looked
        // up again for removal.
        if(!Application.edition.isRestricted()) {
            ImportWidgetsAction importWidgets = new ImportWidgetsAction(currentPrototype, false);
            projectActions.put(importWidgetsAction2Key, importWidgets);
            projectActions.put(manageWidgetsActionKey, new ManageWidgetLibrariesAction());
            projectActions.put(downloadWidgetsActionKey, new DownloadWidgetsAction());
            projectActions.put(newLibraryActionKey,new NewUserWidgetLibraryAction());
            projectActions.put(commitAllLibrariesActionKey,new CommitAllSharedLibrariesAction(currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(commitAllLibrariesActionKey));
            
            projectActions.put(updateAllLibrariesActionKey,new UpdateAllSharedLibrariesAction(currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(updateAllLibrariesActionKey));
            
            // The casts to ScenarioProjectModel start here; a prototype of any other
            // EVCProjectModel type throws ClassCastException at this point.
            projectActions.put(usernoteConnectActionKey, new ConnectToUsernoteAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteConnectActionKey));
            
            // When the usernote session is not connected, a p_connection_state_change event is
            // fired with null as the old value and the current state, false, as the new value, so
            // the session's listeners are told of the disconnected state.
            if(!UsernoteSession.getInstance().isConnected()) {
            	UsernoteSession.getInstance().firePropertyChange("p_connection_state_change", null, UsernoteSession.getInstance().isConnected());
            }
            projectActions.put(usernotePublishActionKey, new PublishOnDemandAction(currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernotePublishActionKey));
            projectActions.put(usernoteRepublishActionKey, new RepublishAction(currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteRepublishActionKey));
            projectActions.put(usernoteReplaceActionKey, new ReplaceWithAction(currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteReplaceActionKey));
            projectActions.put(usernoteManageActionKey, new ManageProjectsAction());
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteManageActionKey));
            projectActions.put(usernoteImportCommentsActionKey, new ImportUsernoteCommentsAction(currentPrototype.getComments_manager()));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteImportCommentsActionKey));

            // Each teamwork action's initial enabled state is copied from its own isConnected
            // result, so any whose isConnected is false at this point starts disabled.
            projectActions.put(teamworkShareActionKey, new TeamworkShareAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkShareActionKey));
            projectActions.get(teamworkShareActionKey).setEnabled(((TeamworkShareAction) projectActions.get(teamworkShareActionKey)).isConnected());
            projectActions.put(teamworkInviteActionKey, new InviteAction((ScenarioProjectModel) currentPrototype, false));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkInviteActionKey));
            projectActions.get(teamworkInviteActionKey).setEnabled(((InviteAction) projectActions.get(teamworkInviteActionKey)).isConnected());
            projectActions.put(teamworkManageBlocksActionKey, new ManageBlocksAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkManageBlocksActionKey));
            projectActions.get(teamworkManageBlocksActionKey).setEnabled(((ManageBlocksAction) projectActions.get(teamworkManageBlocksActionKey)).isConnected());
            projectActions.put(teamworkCommitAllActionKey, new CommitAllAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkCommitAllActionKey));
            projectActions.get(teamworkCommitAllActionKey).setEnabled(((CommitAllAction) projectActions.get(teamworkCommitAllActionKey)).isConnected());
            projectActions.put(teamworkUpdateAllActionKey, new TeamworkUpdateAction((ScenarioProjectModel) currentPrototype, false, false));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkUpdateAllActionKey));
            projectActions.get(teamworkUpdateAllActionKey).setEnabled(((TeamworkUpdateAction) projectActions.get(teamworkUpdateAllActionKey)).isConnected());
            projectActions.put(teamworkRevertAllActionKey, new TeamworkRevertAction2((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkRevertAllActionKey));
            projectActions.get(teamworkRevertAllActionKey).setEnabled(((TeamworkRevertAction2) projectActions.get(teamworkRevertAllActionKey)).isConnected());
            projectActions.put(teamworkUnlockAllActionKey, new BlockAllAction((ScenarioProjectModel) currentPrototype, false));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkUnlockAllActionKey));
            projectActions.get(teamworkUnlockAllActionKey).setEnabled(((BlockAllAction) projectActions.get(teamworkUnlockAllActionKey)).isConnected());
            projectActions.put(teamworkShowHistoryActionKey, new TeamworkShowHistoryAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkShowHistoryActionKey));
            projectActions.get(teamworkShowHistoryActionKey).setEnabled(((TeamworkShowHistoryAction) projectActions.get(teamworkShowHistoryActionKey)).isConnected());
            projectActions.put(teamworkCloseActionKey, new ClosePrototypeAction((ScenarioProjectModel) currentPrototype));
            currentPrototype.addPropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkCloseActionKey));
            projectActions.get(teamworkCloseActionKey).setEnabled(((ClosePrototypeAction) projectActions.get(teamworkCloseActionKey)).isConnected());

            // Save As from the window map listens to this prototype only in unrestricted editions,
            // yet disposeProjectActions calls removePropertyChangeListener for it in every
            // edition.
            currentPrototype.addPropertyChangeListener((PropertyChangeListener)windowActions.get(saveAsPrototypeActionKey));

            // The output actions are registered only inside this block, since only unrestricted
            // editions create them.
            registerAction(projectActions.get(generateHTMLActionKey));
            registerAction(projectActions.get(generatePrototypeImagesActionKey));
            registerAction(projectActions.get(generateCustomReportActionKey));
        }

        // Find, undo, redo and the clipboard actions are registered in every edition, and each
        // call to createProjectActions registers newly built instances.
        registerAction(projectActions.get(findActionKey));
        registerAction(projectActions.get(undoActionKey));
        registerAction(projectActions.get(redoActionKey));
        registerAction(projectActions.get(copyActionKey));
        registerAction(projectActions.get(cutActionKey));
        registerAction(projectActions.get(pasteActionKey));

    }

    /**
     * Detaches per-prototype actions from the given prototype, releases the clipboard actions'
     * hold on the viewer, and empties projectActions. It assumes createProjectActions ran for the
     * same prototype: a missing copy, cut or paste entry would make the calls below throw
     * NullPointerException.
     */
    public void disposeProjectActions(EVCProjectModel currentPrototype) {
        // Listeners are removed before the map is cleared, because once it is cleared the action
        // objects can no longer be found to detach them.
        currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(saveACopyActionKey));
        currentPrototype.removePropertyChangeListener((PropertyChangeListener)windowActions.get(saveAsPrototypeActionKey));
        ((CopyAction)projectActions.get(copyActionKey)).releaseResources();
	    ((CutAction)projectActions.get(cutActionKey)).releaseResources();
	    ((PasteAction2)projectActions.get(pasteActionKey)).detachViewer();
        // In unrestricted editions the output actions have clearProject called, and the usernote,
        // library and teamwork listeners are removed from the prototype.
        if(!Application.edition.isRestricted()) {
	        ((ExportHtmlAction)projectActions.get(generateHTMLActionKey)).clearProject();
		    ((DocumentationPrintAction)projectActions.get(generatePrototypeImagesActionKey)).clearProject();
	        ((DocumentationPrintAction)projectActions.get(generateCustomReportActionKey)).clearProject();
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteConnectActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernotePublishActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteRepublishActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteReplaceActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteManageActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(usernoteImportCommentsActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(commitAllLibrariesActionKey));
            currentPrototype.removePropertyChangeListener((PropertyChangeListener)projectActions.get(updateAllLibrariesActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkShareActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkInviteActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkRevertAllActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkCommitAllActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkUpdateAllActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkUnlockAllActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkManageBlocksActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkShowHistoryActionKey));
        	currentPrototype.removePropertyChangeListener((PropertyChangeListener) projectActions.get(teamworkCloseActionKey));
        }
        // Clearing only empties the map; no action is unregistered from the configurer here.
        projectActions.clear();
    }

    /**
     * Looks in the window map first and otherwise falls back to the project map. It returns null
     * when neither holds the key, for example a teamwork key in a restricted edition or any
     * project key after disposeProjectActions.
     */
    public IAction getAction(String id) {
    	if (windowActions.containsKey(id)){
    		return windowActions.get(id);
    	} else {
    		return projectActions.get(id);
    	}    	
    }

    /**
     * Returns the running product's name, or the empty string when Platform.getProduct returns
     * null or the product reports no name, so callers never receive null.
     */
    private String getProductName() {
        IProduct product = Platform.getProduct();
        String productName = null;
        if (product != null) {
            productName = product.getName();
        }
        if (productName == null) {
            productName = "";
        }
        return productName;
    }
    
    /**
     * Fetches the user interface editor from EditorManager and casts it to LayoutEditor;
     * createProjectActions uses the result directly, so that editor must be open and of this type
     * when it runs.
     */
    private LayoutEditor getLayoutEditor(){
    	return (LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE);
    }

    /**
     * Hands the action to the configurer's registerGlobalAction so the workbench tracks it for key
     * bindings; actionBarConfigurer is null until configureWindowActions runs.
     */
    public void registerAction(IAction action) {
        actionBarConfigurer.registerGlobalAction(action);
    }
    
    /**
     * Exposes the configurer stored by configureWindowActions; null before that call.
     */
    public IActionBarConfigurer getActionBarConfigurer(){
        return actionBarConfigurer;
    }

    /**
     * Exposes the window stored by configureWindowActions; null before that call.
     */
    public IWorkbenchWindow getWorkbenchWindow(){
    	return window;
    }
}
