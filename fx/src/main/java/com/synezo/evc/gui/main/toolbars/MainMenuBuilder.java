package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.OpenTeamworkAction;
import com.synezo.evc.gui.main.actions.userplugins.RunPluginAction;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.contributors.ScenariosContributor;
import com.synezo.evc.gui.main.editor.contributors.MainToolbarContributor;
import com.synezo.evc.gui.main.editor.EditorContributor;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.menu.handlers.KeyReleaseActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.DirectActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ModeKeyReleaseHandler;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.perspectives.PerspectiveMenuEnum;
import com.synezo.prototyper.api.plugins.IPlugin;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.logs.AppLoggers;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandParameter;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;

public class MainMenuBuilder
{

    /**
     * Icon URI applied only to checkable items, and only on Windows, inside createMenuItem.
     */
    private static final String requirementsCheckIconPath = "platform:/plugin/com.synezo.prototyper.ide/resources/mainmenu/menu_requirements_check_icon.png";

    /**
     * Editor contributors keyed by editor type. registerEditor fills this map and ignores a second
     * registration for a type already present; clearEditors empties it. A lookup for an
     * unregistered type returns null, which several listeners check before use.
     */
    private HashMap<EDITORS, EditorContributor> editorContributors = new HashMap<>();
    /**
     * Maps each editor type to the list of menu elements that belong to that editor. It is filled
     * at the end of buildMainMenu and read through getEditorMenuElements, so before the build
     * every lookup returns null.
     */
    private HashMap<EDITORS, ArrayList<MMenuElement>> editorMenus = new HashMap<>();

    /**
     * Visibility groups. One element can sit in several groups at once, and addToLists hides every
     * element it files. generalElements are shown by buildMainMenu. projectElements are shown by
     * bindProjectModel and hidden again by hideProjectMenuElements. The editor groups are exposed
     * through editorMenus.
     */
    private ArrayList<MMenuElement> projectElements = new ArrayList<>();
    private ArrayList<MMenuElement> generalElements = new ArrayList<>();
    private ArrayList<MMenuElement> uiEditorElements = new ArrayList<>();
    private ArrayList<MMenuElement> scenariosElements = new ArrayList<>();
    private ArrayList<MMenuElement> commentsElements = new ArrayList<>();
    private ArrayList<MMenuElement> requirementsElements = new ArrayList<>();
    private ArrayList<MMenuElement> controlPanelElements = new ArrayList<>();

    /**
     * Main horizontal toolbar created by initToolbar; null until that runs.
     */
    private HorizontalToolbar toolbar;

    /**
     * Top-level menus keyed by their MenuEnum constant name, such as "PLUGINS_MENU";
     * addPluginMenuItem finds the Plugins menu through this map.
     */
    private HashMap<String, MMenu> menusByName = new HashMap<>();
    /**
     * Set by setApplication. Every command and handler lookup and registration goes through it, so
     * it must be set before buildMainMenu.
     */
    protected MApplication application;

    /**
     * Open Recent submenu plus the Edit menu's context submenus. These stay null when their
     * top-level menu is not built, and registerEditor passes the Edit ones to the editor
     * contributors as they are.
     */
    private MMenu openRecentMenu;
    private MMenu imageMenu;
    private MMenu tableMenu;
    private MMenu pathMenu;
    private MMenu panelMenu;
    private MMenu tableCellMenu;
    private MMenu masterMenu;
    private MMenu masterResetMenu;
    private MMenu dataListMenu;
    private MMenu rowCellMenu;
    private MMenu dataGridMenu;
    private MMenu gridCellMenu;
    private MMenu treeMenu;
    private MMenu menuNodeMenu;

    /**
     * Items kept for later visibility or label changes. createMenuItem returns null when the
     * perspective did not register the item's command, and the cloud items exist only when the
     * perspective has cloud support, so each later use checks for null.
     */
    private MHandledMenuItem groupItem;
    private MHandledMenuItem ungroupItem;
    private MHandledMenuItem turnIntoSvgItem;
    private MHandledMenuItem copyAsSvgItem;
    private MHandledMenuItem defaultStylesItem;
    private MHandledMenuItem uploadItem;
    private MHandledMenuItem moveFolderItem;
    private MHandledMenuItem renamePrototypeItem;
    private MHandledMenuItem saveAsItem;
    private MHandledMenuItem unlockAllItem;
    private MHandledMenuItem unlockUserItem;

    /**
     * Separators shown or hidden together with neighbouring items. The editor contributors receive
     * turnIntoSvgSeparator, stylesSeparator and submenuSeparator, while shareSeparator is driven
     * by updateShareUnlockItems.
     */
    private MMenuSeparator turnIntoSvgSeparator;
    private MMenuSeparator stylesSeparator;
    private MMenuSeparator shareSeparator;
    private MMenuSeparator submenuSeparator;

    /**
     * Listener that bindProjectModel puts on the project model; the instance initializer below
     * creates it.
     */
    private PropertyChangeListener modelChangeListener;
    /**
     * Reacts to teamwork manager changes while a teamwork prototype is open. modelChangeListener
     * adds it when the project turns teamwork and removes it otherwise. Sharing controls count as
     * enabled only when the perspective has cloud support and a teamwork prototype is open.
     */
    private PropertyChangeListener teamworkStateListener = new PropertyChangeListener() {
        @Override
        public void handleChange(PropertyChangeEvent event) {
            boolean enable = Application.instance.getPerspective().hasCloud() && (Application.instance.getTeamworkManager().getPrototype() != null);
            boolean readOnly = Application.instance.getTeamworkManager().isReadOnly();
            boolean accessAllowed = UsernotePermissions.getInstance().isCurrentUserEditing();
    
            updateShareUnlockItems(enable, readOnly, accessAllowed);
        }
    };

    /**
     * Forwards teamwork manager events to the current editor's contributor; added in
     * bindProjectModel and removed in unbindProjectModel.
     */
    private PropertyChangeListener editorEventListener;

    /**
     * Tells the current editor's contributor that its command stack changed, but only while a
     * teamwork prototype is open.
     */
    private CommandStack.ChangeListener2 refreshEditorCallback = () -> {
        if (Application.instance.getTeamworkManager().getPrototype() != null)
        {
            getEditorContributor(Application.instance.getEditorManager().getCurrentEditor().getEditorType()).onCommandStackChanged();
        }
    };

    /**
     * Named reference to the lambda that the instance initializer registers with the permissions
     * singleton.
     */
    private UsernotePermissions.Listener stateChangeListener;

    /**
     * Cloud submenu of the File menu; null unless the perspective has cloud support.
     */
    private MMenu cloudMenu;

    {

        // Events are dropped when no teamwork prototype is open or when the current editor type
        // has no registered contributor.
        editorEventListener = new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                if (Application.instance.getTeamworkManager().getPrototype() != null)
                {
                    EditorContributor editorContributor = getEditorContributor(Application.instance.getEditorManager().getCurrentEditor().getEditorType());
                    if (editorContributor != null)
                    {
                        editorContributor.onTeamworkEvent(event);
                    }
                }
            }
        };

        modelChangeListener = new PropertyChangeListener()
        {
            @Override
            public void handleChange(PropertyChangeEvent event)
            {
                // Only the teamwork state change event is handled. The state listener is attached
                // when the project becomes teamwork and detached otherwise.
                if (event.getPropertyName().equals("p_teamwork_state_change"))
                {
                    // enabled means a teamwork prototype is open. The state listener is added or
                    // removed before the File menu is refreshed. Then the current editor's
                    // contributor, if one is registered, is told about the project; without a
                    // project nothing is passed on.
                    boolean enabled = Application.instance.getTeamworkManager().getPrototype() != null;
                    boolean readOnly = Application.instance.getTeamworkManager().isReadOnly();
                    if (enabled)
                    {
                        Application.instance.getTeamworkManager().addListener(teamworkStateListener);
                    }
                    else
                    {
                        Application.instance.getTeamworkManager().removeListener(teamworkStateListener);
                    }

                    updateFileMenuState(enabled, readOnly);

                    EditorContributor editorContributor = getEditorContributor(Application.instance.getEditorManager().getCurrentEditor().getEditorType());
                    if (editorContributor != null)
                    {
                        EVCProjectModel project = Application.instance.getEditorManager().getProject();
                        if (project != null)
                        {
                            editorContributor.onProjectChanged(project);
                        }
                    }
                }
            }
        };

        // The instance initializer runs at construction, so this listener joins the permissions
        // singleton before any menu exists; the null checks cover calls that arrive before
        // buildFileMenu assigns the items. Here Move Folder and Rename need cloud support, an open
        // teamwork prototype, link support in the perspective and the current user editing.
        // updateFileMenuState ignores link support.
        UsernotePermissions.getInstance().addListener(stateChangeListener = () -> {
            boolean enable = Application.instance.getPerspective().hasCloud() && (Application.instance.getTeamworkManager().getPrototype() != null);
            boolean readOnly = Application.instance.getTeamworkManager().isReadOnly();
            boolean teamworkFromLinkAllowed = Application.instance.getPerspective().hasLinks();
            boolean currentUserEditing = UsernotePermissions.getInstance().isCurrentUserEditing();

            if (moveFolderItem != null)
            {
                moveFolderItem.setVisible(enable && teamworkFromLinkAllowed && currentUserEditing);
            }
            if (renamePrototypeItem != null)
            {
                renamePrototypeItem.setVisible(enable && teamworkFromLinkAllowed && currentUserEditing);
            }

            updateShareUnlockItems(enable, readOnly, currentUserEditing);
        });
    }

    /**
     * Detaches the three listeners that bindProjectModel and modelChangeListener add. A null model
     * skips only the model listener; both teamwork manager listeners are removed in any case.
     */
    public void unbindProjectModel(EVCProjectModel evcProjectModel)
    {
        Application.instance.getTeamworkManager().removeListener(teamworkStateListener);
        if (evcProjectModel != null)
        {
            evcProjectModel.removeListener(modelChangeListener);
        }
        Application.instance.getTeamworkManager().removeListener(editorEventListener);
    }

    /**
     * Applies teamwork-dependent visibility and labels to the File menu; enable means a teamwork
     * prototype is open. Upload shows only when none is open. Move Folder and Rename show only
     * when one is open and the current user is editing. Save As switches to its "save a copy"
     * label while a teamwork prototype is open.
     */
    protected void updateFileMenuState(boolean enable, boolean readOnly)
    {

        boolean currentUserEditing = UsernotePermissions.getInstance().isCurrentUserEditing();

        if (uploadItem != null)
        {
            uploadItem.setVisible(!enable);
        }
        if (moveFolderItem != null)
        {
            moveFolderItem.setVisible(enable && currentUserEditing);
        }
        if (renamePrototypeItem != null)
        {
            renamePrototypeItem.setVisible(enable && currentUserEditing);
        }

        updateShareUnlockItems(enable, readOnly, currentUserEditing);

        if (saveAsItem != null)
        {
            saveAsItem.setLabel(enable ? Messages.getMessage("FileMenu.SaveACopy") : Messages.getMessage("FileMenu.SaveAs"));
        }

        // The cloud submenu shows when the license is not restricted, or when it is restricted and
        // a teamwork prototype is open. Because the second clause repeats the restriction test,
        // this reduces to "not restricted or enable". For example, restricted with no prototype
        // open gives false, so the submenu hides.
        if (cloudMenu != null)
        {
            cloudMenu.setVisible(!Application.instance.getPerspective()
                    .isLicenseRestricted() || Application.instance.getPerspective()
                            .isLicenseRestricted() && enable);
        }
    }

    /**
     * Sharing controls appear only when a teamwork prototype is open and not read-only, and at
     * most one unlock item shows. Unlock All shows when the current user is editing, Unlock User
     * when not. For example, enable=true, readOnly=false, currentUserEditing=false shows the
     * separator and Unlock User and hides Unlock All. Any read-only case hides all three.
     */
    private void updateShareUnlockItems(boolean enable, boolean readOnly, boolean currentUserEditing)
    {
        boolean editing = enable && !readOnly;
        if (shareSeparator != null)
        {
            shareSeparator.setVisible(editing);
        }
        if (unlockAllItem != null)
        {
            unlockAllItem.setVisible(editing && currentUserEditing);
        }
        if (unlockUserItem != null)
        {
            unlockUserItem.setVisible(editing && !currentUserEditing);
        }
    }

    /**
     * Creates a top-level menu, records it in menusByName and in the given bar list, and files it
     * into the group, which also hides it. The element id is the enum name in lower case:
     * FILE_MENU gives "file_menu", which then prefixes the ids of everything created under it.
     */
    private MMenu createMenu(MenuEnum menuId, List<MMenu> mmenus, List<MMenuElement> elements)
    {
        MMenu menu = MMenuFactory.INSTANCE.createMenu();
        menu.setLabel(menuId.getlabel());
        menu.setElementId(menuId.name().toLowerCase());
        menu.setContributorURI("");
        menusByName.put(menuId.name(), menu);

        mmenus.add(menu);
        addToLists(menu, elements);
        return menu;
    }

    /**
     * Creates a submenu, attaches it to its parent at once and files it into the given groups, so
     * it starts hidden. Its id joins the parent id and the lowercased title with "-": a title
     * "New" under the File menu gives "file_menu-new".
     */
    private MMenu createSubMenu(String menuTitle, MMenu parent, List<MMenuElement> ... lists)
    {

        MMenu menu = MMenuFactory.INSTANCE.createMenu();
        menu.setLabel(menuTitle);
        menu.setElementId(parent.getElementId() + "-" + menuTitle.toLowerCase());
        menu.setEnabled(true);

        parent.getChildren().add(menu);

        addToLists(menu, lists);

        return menu;
    }

    /**
     * Overload for a plain, non-checkable item.
     */
    private MHandledMenuItem createMenuItem(String label, ActionCommandEnum command, MMenu parent, List<MMenuElement> ... lists)
    {
        return createMenuItem(label, command, parent, false, lists);
    }

    /**
     * Creates an item bound to the command the perspective registered for actionCommand, attaches
     * it to the parent and hides it through the groups. If no such command was registered, nothing
     * is created and null is returned, so the item does not exist in that perspective. The id
     * joins the parent id and the lowercased enum name with "_": NEW_PROTOTYPE under
     * "file_menu-new" gives "file_menu-new_new_prototype".
     */
    private MHandledMenuItem createMenuItem(String label, ActionCommandEnum actionCommand, MMenu parent, boolean checkable,
            List<MMenuElement>... lists)
    {
        if (application.getCommand(actionCommand.getCommandID()) == null)
        {
            return null;
        }

        MHandledMenuItem item = MMenuFactory.INSTANCE.createHandledMenuItem();
        item.setLabel(label);
        item.setElementId(parent.getElementId() + "_" + actionCommand.name().toLowerCase());
        item.setEnabled(true);
        item.setCommand(application.getCommand(actionCommand.getCommandID()));

        // Checkable items become CHECK items, and on Windows they also get the check icon.
        if (checkable)
        {
            item.setType(ItemType.CHECK);
            if (Utils.isWindows())
            {
                item.setIconURI(requirementsCheckIconPath);
            }
        }

        parent.getChildren().add(item);

        // Add to the collection for dynamic availability managing
        for (List<MMenuElement> actionGroup : lists)
        {
            addToLists(item, actionGroup);
        }

        return item;
    }

    /**
     * Appends a separator to the menu and files it into the groups, hidden like the other
     * elements. removeRedundantSeparators later drops separators that end up at an edge or
     * doubled.
     */
    private MMenuSeparator createSeparator(MMenu menu, List<MMenuElement> ... lists)
    {
        MMenuSeparator menuSeparator = MMenuFactory.INSTANCE.createMenuSeparator();
        menu.getChildren().add(menuSeparator);

        // Add to the collection for dynamic availability managing
        for (List<MMenuElement> actionGroup : lists)
        {
            addToLists(menuSeparator, actionGroup);
        }

        return menuSeparator;
    }

    /**
     * Adds the element to each list and hides it. Everything created through the menu, submenu,
     * item and separator helpers therefore starts invisible. It appears only once something shows
     * its group: showGeneralMenuElements, bindProjectModel, or the editor code that uses
     * editorMenus.
     */
    private void addToLists(MMenuElement mElement, List<MMenuElement>... lists)
    {
        for (List<MMenuElement> actionGroup : lists)
        {
            actionGroup.add(mElement);
        }
        mElement.setVisible(false);
    }

    /**
     * The command's element id is the id that createMenuItem later looks up through
     * application.getCommand, so both must come from the same enum constant.
     */
    private MCommand createCommand(ActionCommandEnum command)
    {
        MCommand mCommand = MCommandsFactory.INSTANCE.createCommand();
        mCommand.setCommandName(command.getName());
        mCommand.setElementId(command.getCommandID());
        return mCommand;
    }

    /**
     * Binds the handler object to the command and appends the handler to the given list; the
     * caller decides when that list reaches the application. A key-release handler also adds an
     * optional "isKeyReleased" parameter to the command, so the command can be invoked with or
     * without it.
     */
    private MHandler createHandler(String handlerId, List<MHandler> handlers, MCommand command, Object handlerClass)
    {
        MHandler mHandler = MCommandsFactory.INSTANCE.createHandler();
        mHandler.setCommand(command);
        mHandler.setElementId(handlerId);

        if (handlerClass instanceof KeyReleaseActionHandler)
        {
            MCommandParameter isMCommandParameter = MCommandsFactory.INSTANCE.createCommandParameter();
            isMCommandParameter.setElementId("isKeyReleased");
            isMCommandParameter.setName("isKeyReleased");
            isMCommandParameter.setOptional(true);
            command.getParameters().add(isMCommandParameter);
        }

        mHandler.setObject(handlerClass);
        handlers.add(mHandler);
        return mHandler;
    }

    /**
     * Picks the handler object for an action. The three listed handler classes are built with the
     * command's element id; any other class is built by reflection through its no-argument
     * constructor. If reflection fails, the stack trace is printed and null is returned, and the
     * caller still registers a handler that holds null.
     */
    private Object instantiateHandler(ActionCommandEnum actionCommand, MCommand command)
    {
        if (actionCommand.getHandlerClass().equals(ActionHandler.class))
        {
            return new ActionHandler(command.getElementId());
        }
        else if (actionCommand.getHandlerClass().equals(KeyReleaseActionHandler.class))
        {
            return new KeyReleaseActionHandler(command.getElementId());
        }
        else if (actionCommand.getHandlerClass().equals(ModeKeyReleaseHandler.class))
        {
            return new ModeKeyReleaseHandler(command.getElementId());
        }
        else
        {
            try
            {
                return actionCommand.getHandlerClass().getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Creates one command and one handler per action command of the perspective, before any menu
     * is built; createMenuItem returns null for any action whose command is not yet registered.
     * The handler id is the action's name, while the command id is its command ID. Handlers reach
     * the application before commands.
     */
    private void registerCommandsAndHandlers()
    {
        ArrayList<MCommand> commands = new ArrayList<>();
        ArrayList<MHandler> handlers = new ArrayList<>();

        for (ActionCommandEnum actionCommand : Application.instance.getPerspective().getActionCommands())
        {
            MCommand command = createCommand(actionCommand);
            Object handlerClass = instantiateHandler(actionCommand, command);

            createHandler(actionCommand.getName(), handlers, command, handlerClass);
            commands.add(command);
        }

        application.getHandlers().addAll(handlers);
        application.getCommands().addAll(commands);
    }

    public void setApplication(MApplication application)
    {
        this.application = application;
    }

    public MApplication getApplication()
    {
        return application;
    }

    /**
     * Entry point for building the menu bar; setApplication must have run first. Top-level menus
     * are built in a fixed order, and only when the perspective lists them. The Window menu is
     * built only on macOS.
     */
    public void buildMainMenu()
    {

        registerCommandsAndHandlers();

        HashSet<String> visibleMenus = Application.instance.getPerspective().getMenuCommandIds();

        ArrayList<MMenu> mainMenu = new ArrayList<>();
        if (visibleMenus.contains(PerspectiveMenuEnum.FILE.getCommandID()))
        {
            buildFileMenu(mainMenu);
        }
        if (visibleMenus.contains(PerspectiveMenuEnum.EDIT.getCommandID()))
        {
            buildEditMenu(mainMenu);
        }
        if (visibleMenus.contains(PerspectiveMenuEnum.ARRANGE.getCommandID()))
        {
            buildArrangeMenu(mainMenu);
        }
        if (visibleMenus.contains    (PerspectiveMenuEnum.VIEW.getCommandID()))
        {
            buildViewMenu(mainMenu);
        }
        if (visibleMenus.contains(PerspectiveMenuEnum.PALETTES.getCommandID()))
        {
            buildPalettesMenu(mainMenu);
        }
        if (visibleMenus.contains(PerspectiveMenuEnum.PLUGINS.getCommandID()))
        {
            buildPluginsMenu(mainMenu);
        }
        if (Utils.isMac())
        {
            if (visibleMenus.contains    (PerspectiveMenuEnum.WINDOW.getCommandID()))
            {
                buildWindowMenu(mainMenu);
            }
        }
        if (visibleMenus.contains(PerspectiveMenuEnum.HELP.getCommandID()))
        {
            buildHelpMenu(mainMenu);
        }

        // The editor group lists are mapped only after all menus are built; getEditorMenuElements
        // returns null until then.
        editorMenus.put(EDITORS.UIEDITOR, uiEditorElements);
        editorMenus.put(EDITORS.SCENARIOS, scenariosElements);
        editorMenus.put(EDITORS.COMMENTS, commentsElements);
        editorMenus.put(EDITORS.REQUIREMENTS, requirementsElements);
        editorMenus.put(EDITORS.CONTROL_PANEL, controlPanelElements);

        // The menus go into the main menu of the application's first window, which must already
        // exist with a main menu at this point.
        application.getChildren().get(0).getMainMenu().getChildren().addAll(mainMenu);

        // Only the general group becomes visible here; project and editor elements stay hidden
        // until a project is bound or an editor's group is shown.
        showGeneralMenuElements();
    }

    /**
     * Builds the File menu. Each item is filed into the group that decides when it shows: general
     * for always, project while a project is bound, and an editor group for editor-specific
     * entries. Separators are placed freely and cleaned up by removeRedundantSeparators at the
     * end.
     */
    private void buildFileMenu(List<MMenu> menuBarActive)
    {
        MMenu rootFileMenu = createMenu(MenuEnum.FILE_MENU, menuBarActive, generalElements);
        MMenu submenuNew = createSubMenu(Messages.getMessage("FileMenu.New"), rootFileMenu, generalElements);
        createMenuItem(Messages.getMessage("FileMenu.NewPrototype"), ActionCommandEnum.NEW_PROTOTYPE, submenuNew, generalElements);

        // One separator shared by the UI editor and scenarios groups, so it shows under either
        // editor.
        createSeparator(submenuNew, uiEditorElements, scenariosElements);

        createMenuItem(Messages.getMessage("FileMenu.NewScreen"), ActionCommandEnum.NEW_SCREEN, submenuNew, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.NewBoard"), ActionCommandEnum.NEW_SCENARIO, submenuNew, scenariosElements);

        // Same label as New Screen above but a different command, and only in the scenarios group,
        // so each editor shows its own variant.
        createMenuItem(Messages.getMessage("FileMenu.NewScreen"), ActionCommandEnum.NEW_SCREEN_FROM_SCENARIO, submenuNew, scenariosElements);

        createSeparator(submenuNew, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.NewMaster"), ActionCommandEnum.NEW_MASTER, submenuNew, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.NewVariable"), ActionCommandEnum.NEW_VARIABLE, submenuNew, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.NewDataMaster"), ActionCommandEnum.NEW_DATA_MASTER, submenuNew, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.NewTemplate"), ActionCommandEnum.NEW_TEMPLATE, submenuNew, uiEditorElements);
        // Runs after every item is added, because the cleanup depends on the final child order.
        removeRedundantSeparators(submenuNew);

        createMenuItem(Messages.getMessage("FileMenu.Open"), ActionCommandEnum.OPEN_CLOUD, rootFileMenu, generalElements);
        createMenuItem(Messages.getMessage("FileMenu.OpenLocal"), ActionCommandEnum.OPEN_LOCAL, rootFileMenu, generalElements);
        openRecentMenu = createSubMenu(Messages.getMessage("FileMenu.OpenRecent"), rootFileMenu, generalElements);
        // A refresh event rebuilds the recents list on a daemon thread. refreshRecentFiles is
        // synchronized, so overlapping refreshes run one after another.
        Application.instance.getRecentsManager().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                if (event.getPropertyName() == "RecentsRefreshList")
                {
                    Runnable r = () -> refreshRecentFiles();
                    Thread thread = new Thread(r);
                    thread.setDaemon(true);
                    thread.start();
                }
            }
        });
        // The first fill runs at once on the calling thread.
        refreshRecentFiles();

        createMenuItem(Messages.getMessage("FileMenu.RecoverPrototype"), ActionCommandEnum.RECOVER_PROTOTYPE, rootFileMenu, generalElements);

        createSeparator(rootFileMenu, generalElements);

        createMenuItem(Messages.getMessage("FileMenu.Close"), ActionCommandEnum.CLOSE, rootFileMenu, generalElements);
        createMenuItem(Messages.getMessage("FileMenu.Save"), ActionCommandEnum.SAVE, rootFileMenu, generalElements);
        // Save As exists only when the perspective offers it. Otherwise saveAsItem stays null, and
        // updateFileMenuState and hideProjectMenuElements skip it.
        if (Application.instance.getPerspective().hasSaveAs()){
          saveAsItem = createMenuItem(Messages.getMessage("FileMenu.SaveAs"), ActionCommandEnum.SAVE_AS, rootFileMenu, generalElements);
        }

        // Built only for perspectives with cloud support. Without it, cloudMenu, uploadItem,
        // shareSeparator and both unlock items stay null.
        if (Application.instance.getPerspective().hasCloud())
        {
            createSeparator(rootFileMenu, projectElements);
            cloudMenu = createSubMenu(Messages.getMessage("CloudMenu"), rootFileMenu, projectElements);
            uploadItem = createMenuItem(Messages.getMessage("ShareMenu.Upload"), ActionCommandEnum.TW_SHARE_PROTOTYPE, cloudMenu, projectElements);
            createMenuItem(Messages.getMessage("ShareMenu.GetChanges"), ActionCommandEnum.TW_UPDATE_ALL, cloudMenu, projectElements);
            createMenuItem(Messages.getMessage("ShareMenu.ShowHistory"), ActionCommandEnum.TW_SHOW_HISTORY, cloudMenu, projectElements);
            createSeparator(cloudMenu, projectElements);
            createMenuItem(Messages.getMessage("ShareMenu.InviteUsers"), ActionCommandEnum.TW_ADD_REMOVE_USERS, cloudMenu, projectElements);

            if (Application.instance.getPerspective().hasLinks())
            {
                createMenuItem(Messages.getMessage("ShareMenu.GetLink"), ActionCommandEnum.TW_GET_LINK, cloudMenu, projectElements);
            }

            // Stored so that updateShareUnlockItems can hide it together with the unlock items.
            shareSeparator = createSeparator(cloudMenu, projectElements);

            unlockAllItem = createMenuItem(Messages.getMessage("ShareMenu.UnlockAll"), ActionCommandEnum.TW_UNLOCK_ALL, cloudMenu, projectElements);
            unlockUserItem = createMenuItem(Messages.getMessage("ShareMenu.UnlockUser"), ActionCommandEnum.TW_UNLOCK_USER, cloudMenu, projectElements);

            // Checks the submenu for a visible non-separator child. addToLists has hidden every
            // child so far, so the submenu stays hidden here until its group is shown.
            hideIfEmpty(cloudMenu, rootFileMenu);
        }

        // Move Folder and Rename are built whether or not the perspective has cloud support, in
        // the project group. updateFileMenuState and the permissions listener then show them only
        // while a teamwork prototype is open.
        moveFolderItem = createMenuItem(Messages.getMessage("FileMenu.MoveFolder"), ActionCommandEnum.TW_MOVE_FOLDER, rootFileMenu, projectElements);
        renamePrototypeItem = createMenuItem(Messages.getMessage("FileMenu.RenamePrototype"), ActionCommandEnum.TW_RENAME, rootFileMenu, projectElements);

        createSeparator(rootFileMenu, generalElements);

        // The Simulate submenu and its first item are in both the UI editor and scenarios groups;
        // View on Device is in the UI editor group only.
        MMenu submenuSimulate = createSubMenu(Messages.getMessage("SimulateMenu"), rootFileMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("SimulateMenu.SimulatePrototype"), ActionCommandEnum.SIMULATE_PROTOTYPE, submenuSimulate, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("SimulateMenu.ViewOnDevice"), ActionCommandEnum.VIEW_ON_DEVICE, submenuSimulate, uiEditorElements);
        hideIfEmpty(submenuSimulate, rootFileMenu);

        createSeparator(rootFileMenu, projectElements);

        MMenu submenuInstall = createSubMenu(Messages.getMessage("WidgetsMenu"), rootFileMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("WidgetsMenu.AddRemoveLibraries"), ActionCommandEnum.MANAGE_LIBRARIES, submenuInstall, uiEditorElements);
        createMenuItem(Messages.getMessage("WidgetsMenu.DownloadLibraries"), ActionCommandEnum.DOWNLOAD_LIBRARY, submenuInstall, uiEditorElements);
        createMenuItem(Messages.getMessage("WidgetsMenu.NewWidgetLibrary"), ActionCommandEnum.NEW_WIDGET_LIBRARY, submenuInstall, uiEditorElements);
        // The separator before the shared-library items exists only when the perspective has
        // advanced settings.
        if (Application.instance.getPerspective().hasAdvancedSettings())
        {
            createSeparator(submenuInstall, uiEditorElements);
        }
        createMenuItem(Messages.getMessage("WidgetsMenu.CommitAllShared"), ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES, submenuInstall, uiEditorElements);
        createMenuItem(Messages.getMessage("WidgetsMenu.UpdateAllShared"), ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES, submenuInstall, uiEditorElements);
        hideIfEmpty(submenuInstall, rootFileMenu);

        createSeparator(rootFileMenu, projectElements);

        MMenu submenuImport = createSubMenu(Messages.getMessage("FileMenu.Import"), rootFileMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("FileMenu.ImportSketch"), ActionCommandEnum.IMPORT_SKETCH_FILE, submenuImport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.ImportFigma"), ActionCommandEnum.IMPORT_FIGMA_FILE, submenuImport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.ImportAdobeXD"), ActionCommandEnum.IMPORT_ADOBEXD_FILE, submenuImport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.ImportIllustrator"), ActionCommandEnum.IMPORT_ILLUSTRATOR_FILE, submenuImport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.ImportPrototype"), ActionCommandEnum.IMPORT_PROTOTYPE, submenuImport, uiEditorElements, scenariosElements);
        createSeparator(submenuImport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.DownloadTemplates"), ActionCommandEnum.DOWNLOAD_TEMPLATES, submenuImport, uiEditorElements);
        hideIfEmpty(submenuImport, rootFileMenu);

        // The Export submenu is in the project group, while some of its items belong to editor
        // groups, so what it shows depends on the active editor.
        MMenu submenuExport = createSubMenu(Messages.getMessage("FileMenu.Export"), rootFileMenu,projectElements);
        createMenuItem(Messages.getMessage("FileMenu.ExportToHTML"), ActionCommandEnum.EXPORT_TO_HTML, submenuExport, uiEditorElements);
        createMenuItem(Messages.getMessage("FileMenu.SaveAsImages"), ActionCommandEnum.SAVE_AS_IMAGES, submenuExport, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("FileMenu.ExportToDOCX"), ActionCommandEnum.EXPORT_TO_DOCX, submenuExport, projectElements);
        createMenuItem(Messages.getMessage("FileMenu.ExportCustomDocument"), ActionCommandEnum.EXPORT_CUSTOM_DOC, submenuExport, projectElements);
        createMenuItem(Messages.getMessage("FileMenu.ExportPrototype"), ActionCommandEnum.EXPORT_PROTOTYPE, submenuExport, projectElements);
        hideIfEmpty(submenuExport, rootFileMenu);

        createSeparator(rootFileMenu, projectElements);

        createMenuItem(Messages.getMessage("FileMenu.SimulationSettings"), ActionCommandEnum.SIMULATION_SETTINGS, rootFileMenu, projectElements);
        if (Application.instance.getPerspective().hasRequirements())
        {
            createMenuItem(Messages.getMessage("FileMenu.RequirementsConfig"), ActionCommandEnum.REQUIREMENTS_CONFIGURATION, rootFileMenu, requirementsElements);
        }

        // Preferences and Exit are added here only on Windows.
        if (Utils.isWindows())
        {
            createSeparator(rootFileMenu, projectElements);

            createMenuItem(Messages.getMessage("FileMenu.Preferences"), ActionCommandEnum.PREFERENCES, rootFileMenu, generalElements);

            createSeparator(rootFileMenu, generalElements);

            createMenuItem(Messages.getMessage("FileMenu.Exit"), ActionCommandEnum.EXIT, rootFileMenu, generalElements);
        }

        removeRedundantSeparators(rootFileMenu);
    }

    /**
     * Builds the Edit menu. The context submenus for particular kinds of selected element are
     * created first and kept in fields, because registerEditor hands them to the editor
     * contributors.
     */
    private void buildEditMenu(List<MMenu> menuBarActive)
    {
        MMenu rootEditMenu = createMenu(MenuEnum.EDIT_MENU, menuBarActive, projectElements);

        imageMenu = createImageMenu(rootEditMenu);

        tableMenu = createTableMenu(rootEditMenu);

        tableCellMenu = createTableCellMenu(rootEditMenu);

        pathMenu = createPathMenu(rootEditMenu);

        panelMenu = createPanelMenu(rootEditMenu);

        masterMenu = createMasterMenu(rootEditMenu);

        masterResetMenu = createMasterResetMenu(rootEditMenu);

        dataListMenu = createDataListMenu(rootEditMenu);

        rowCellMenu = createRowCellMenu(rootEditMenu);

        dataGridMenu = createDataGridMenu(rootEditMenu);

        gridCellMenu = createGridCellMenu(rootEditMenu);

        treeMenu = createTreeMenu(rootEditMenu);

        menuNodeMenu = createMenuNodeMenu(rootEditMenu);

        // Separator after the context submenus
        submenuSeparator = createSeparator(rootEditMenu, uiEditorElements, scenariosElements);

        createMenuItem(Messages.getMessage("EditMenu.Undo"), ActionCommandEnum.UNDO, rootEditMenu, projectElements);
        createMenuItem(Messages.getMessage("EditMenu.Redo"), ActionCommandEnum.REDO, rootEditMenu, projectElements);

        createSeparator(rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.Cut"), ActionCommandEnum.CUT, rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.Copy"), ActionCommandEnum.COPY, rootEditMenu, uiEditorElements, scenariosElements);
        // Kept so that registerEditor can pass it to the UI editor contributor through
        // setInteractiveItem.
        copyAsSvgItem = createMenuItem(Messages.getMessage("EditMenu.CopyAsSVG"), ActionCommandEnum.COPY_AS_SVG, rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.Paste"), ActionCommandEnum.PASTE, rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.Duplicate"), ActionCommandEnum.DUPLICATE, rootEditMenu, uiEditorElements, scenariosElements);
        createSeparator(rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.Delete"), ActionCommandEnum.DELETE, rootEditMenu, uiEditorElements, scenariosElements);

        createSeparator(rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.SelectAll"), ActionCommandEnum.SELECT_ALL, rootEditMenu, uiEditorElements, scenariosElements);

        createSeparator(rootEditMenu, uiEditorElements);

        // Item and separator are passed as a pair through setPathEditItem.
        turnIntoSvgItem = createMenuItem(Messages.getMessage("EditMenu.TurnIntoSVG"), ActionCommandEnum.TURN_INTO_VECTOR, rootEditMenu, uiEditorElements);
        turnIntoSvgSeparator = createSeparator(rootEditMenu, uiEditorElements);

        createMenuItem(Messages.getMessage("EditMenu.Find"), ActionCommandEnum.FIND, rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.Replace"), ActionCommandEnum.REPLACE, rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.ReplaceStyles"), ActionCommandEnum.REPLACE_STYLES, rootEditMenu, uiEditorElements);

        // Passed together with defaultStylesItem through setShapeItem.
        stylesSeparator = createSeparator(rootEditMenu, uiEditorElements);
        defaultStylesItem = createMenuItem(Messages.getMessage("EditMenu.DefaultStyles"), ActionCommandEnum.DEFAULT_STYLES, rootEditMenu, uiEditorElements);

        removeRedundantSeparators(rootEditMenu);
    }

    /**
     * Image actions submenu. It is the only context submenu also filed into the scenarios group,
     * and registerEditor passes it to both the UI editor and the scenarios contributors.
     */
    private MMenu createImageMenu(MMenu rootEditMenu)
    {
        MMenu imageMenu = createSubMenu(Messages.getMessage("EditMenu.Image"), rootEditMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.BrowseImage"), ActionCommandEnum.BROWSE_IMAGE, imageMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.CropImage"), ActionCommandEnum.CROP_IMAGE, imageMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.OriginalSizeImage"), ActionCommandEnum.ORIGINAL_IMAGE_SIZE, imageMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.ClearImage"), ActionCommandEnum.CLEAR_IMAGE, imageMenu, uiEditorElements, scenariosElements);
        createSeparator(imageMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.FlipHorizontalImage"), ActionCommandEnum.FLIP_HORIZONTAL_IMAGE, imageMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.FlipVerticalImage"), ActionCommandEnum.FLIP_VERTICAL_IMAGE, imageMenu, uiEditorElements, scenariosElements);
        return imageMenu;
    }

    private MMenu createTableMenu(MMenu rootEditMenu)
    {
        MMenu tableMenu = createSubMenu(Messages.getMessage("EditMenu.Table"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewColumn"), ActionCommandEnum.NEW_COLUMN, tableMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewRow"), ActionCommandEnum.NEW_ROW, tableMenu, uiEditorElements);
        return tableMenu;
    }

    private MMenu createTableCellMenu(MMenu rootEditMenu)
    {
        MMenu tableCellMenu = createSubMenu(Messages.getMessage("EditMenu.TableCell"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.SelectColumn"), ActionCommandEnum.SELECT_COLUMN, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.SelectRow"), ActionCommandEnum.SELECT_ROW, tableCellMenu, uiEditorElements);
        createSeparator(tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.MergeCells"), ActionCommandEnum.MERGE_CELLS, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.SplitCellHorizontally"), ActionCommandEnum.SPLIT_CELL_HORIZONTALLY, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.SplitCellVertically"), ActionCommandEnum.SPLIT_CELL_VERTICALLY, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.InsertColumnRight"), ActionCommandEnum.INSERT_COLUMN_RIGHT, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.InsertColumnLeft"), ActionCommandEnum.INSERT_COLUMN_LEFT, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.InsertRowAbove"), ActionCommandEnum.INSERT_ROW_ABOVE, tableCellMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.InsertRowBelow"), ActionCommandEnum.INSERT_ROW_BELOW, tableCellMenu, uiEditorElements);
        return tableCellMenu;
    }

    private MMenu createPathMenu(MMenu rootEditMenu)
    {
        MMenu pathMenu = createSubMenu(Messages.getMessage("EditMenu.Path"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.OutlineStroke"), ActionCommandEnum.OUTLINE_STROKE, pathMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.FlipH"), ActionCommandEnum.PATH_FLIP_HORIZONTAL, pathMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.FlipV"), ActionCommandEnum.PATH_FLIP_VERTICAL, pathMenu, uiEditorElements);
        return pathMenu;
    }

    private MMenu createPanelMenu(MMenu rootEditMenu)
    {
        MMenu panelMenu = createSubMenu(Messages.getMessage("EditMenu.Panel"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewPanel"), ActionCommandEnum.NEW_PANEL, panelMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.RemovePanel"), ActionCommandEnum.DELETE_PANEL, panelMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.DuplicatePanel"), ActionCommandEnum.DUPLICATE_PANEL, panelMenu, uiEditorElements);
        return panelMenu;
    }

    /**
     * Shares its label with createMasterResetMenu but has an extra Detach item and resets all
     * overrides. registerEditor passes this one through setCustomComponentMenu and the other
     * through setMasterMenu.
     */
    private MMenu createMasterMenu(MMenu rootEditMenu)
    {
        MMenu masterMenu = createSubMenu(Messages.getMessage("EditMenu.Master"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.EditMaster"), ActionCommandEnum.EDIT_MASTER, masterMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.DetachMaster"), ActionCommandEnum.DETACH_MASTER, masterMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.ResetOverrideMaster"), ActionCommandEnum.RESET_ALL_OVERRIDES, masterMenu, uiEditorElements);
        return masterMenu;
    }

    /**
     * Variant without Detach, using RESET_OVERRIDES rather than RESET_ALL_OVERRIDES.
     */
    private MMenu createMasterResetMenu(MMenu rootEditMenu)
    {
        MMenu masterMenu = createSubMenu(Messages.getMessage("EditMenu.Master"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.EditMaster"), ActionCommandEnum.EDIT_MASTER, masterMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.ResetOverrideMaster"), ActionCommandEnum.RESET_OVERRIDES, masterMenu, uiEditorElements);
        return masterMenu;
    }

    /**
     * The nested add-column submenu starts with a separator, followed by the new-field item and
     * the empty-column item.
     */
    private MMenu createDataListMenu(MMenu rootEditMenu)
    {
        // Add column related options
        MMenu dataListMenu = createSubMenu(Messages.getMessage("EditMenu.DataList"), rootEditMenu, uiEditorElements);
        MMenu datalistAdd = createSubMenu(Messages.getMessage("EditMenu.AddDataListColumn"), dataListMenu, uiEditorElements);
        createSeparator(datalistAdd, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewDataMasterField"), ActionCommandEnum.NEW_DATALIST_DATAFIELD, datalistAdd, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.AddEmptyDataListColumn"), ActionCommandEnum.ADD_DATALIST_COLUMN, datalistAdd, uiEditorElements);
        return dataListMenu;
    }

    /**
     * The left and right add-column submenus both run the NEW_DATALIST_DATAFIELD command. Their
     * items differ only in element id, which includes each parent's id.
     */
    private MMenu createRowCellMenu(MMenu rootEditMenu)
    {
        MMenu cellMenu = createSubMenu(Messages.getMessage("EditMenu.RowCell"), rootEditMenu, uiEditorElements);
        MMenu addColumnRight = createSubMenu(Messages.getMessage("EditMenu.AddColumnRight"), cellMenu, uiEditorElements);
        createSeparator(addColumnRight, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewDataMasterField"), ActionCommandEnum.NEW_DATALIST_DATAFIELD, addColumnRight, uiEditorElements);

        MMenu addColumnLeft = createSubMenu(Messages.getMessage("EditMenu.AddColumnLeft"), cellMenu, uiEditorElements);
        createSeparator(addColumnLeft, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewDataMasterField"), ActionCommandEnum.NEW_DATALIST_DATAFIELD, addColumnLeft, uiEditorElements);
        return cellMenu;
    }

    /**
     * Same layout as the data list submenu but with NEW_DATAGRID_FIELD; createGridCellMenu repeats
     * this layout under the grid-cell submenu.
     */
    private MMenu createDataGridMenu(MMenu rootEditMenu)
    {
        MMenu dataGridMenu = createSubMenu(Messages.getMessage("EditMenu.DataGrid"), rootEditMenu, uiEditorElements);
        MMenu dataGridAdd = createSubMenu(Messages.getMessage("EditMenu.AddDataMasterAttribute"), dataGridMenu, uiEditorElements);
        createSeparator(dataGridAdd, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewDataMasterField"), ActionCommandEnum.NEW_DATAGRID_FIELD, dataGridAdd, uiEditorElements);
        return dataGridMenu;
    }

    private MMenu createGridCellMenu(MMenu rootEditMenu)
    {
        MMenu gridCellMenu = createSubMenu(Messages.getMessage("EditMenu.GridCell"), rootEditMenu, uiEditorElements);
        MMenu gridAdd = createSubMenu(Messages.getMessage("EditMenu.AddDataMasterAttribute"), gridCellMenu, uiEditorElements);
        createSeparator(gridAdd, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewDataMasterField"), ActionCommandEnum.NEW_DATAGRID_FIELD, gridAdd, uiEditorElements);
        return gridCellMenu;
    }

    private MMenu createTreeMenu(MMenu rootEditMenu)
    {
        MMenu treeMenu = createSubMenu(Messages.getMessage("EditMenu.Tree"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewTreeNode"), ActionCommandEnum.NEW_TREE_NODE, treeMenu, uiEditorElements);
        return treeMenu;
    }

    private MMenu createMenuNodeMenu(MMenu rootEditMenu)
    {
        MMenu menuNodeMenu = createSubMenu(Messages.getMessage("EditMenu.Menu"), rootEditMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.NewMenuNode"), ActionCommandEnum.NEW_MENU_NODE, menuNodeMenu, uiEditorElements);
        return menuNodeMenu;
    }

    /**
     * Ordering, alignment and distribution items belong to both drawing editors. Match-size,
     * grouping and wrap items belong to the UI editor group only. groupItem and ungroupItem go to
     * the UI editor contributor through setDrawItems.
     */
    private void buildArrangeMenu(List<MMenu> menuBarActive)
    {
        MMenu rootArrangeMenu = createMenu(MenuEnum.ARRANGE_MENU, menuBarActive, projectElements);
        createMenuItem(Messages.getMessage("EditMenu.BringFront"), ActionCommandEnum.BRING_TO_FRONT, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.SendBack"), ActionCommandEnum.SEND_TO_BACK, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.MoveForwards"), ActionCommandEnum.MOVE_FORWARDS, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.MoveBackwards"), ActionCommandEnum.MOVE_BACKWARDS, rootArrangeMenu, uiEditorElements, scenariosElements);
        createSeparator(rootArrangeMenu, uiEditorElements, scenariosElements);

        createMenuItem(Messages.getMessage("EditMenu.AlignLeft"), ActionCommandEnum.ALIGN_LEFT, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.AlignCenter"), ActionCommandEnum.ALIGN_CENTER, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.AlignRight"), ActionCommandEnum.ALIGN_RIGHT, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.AlignTop"), ActionCommandEnum.ALIGN_TOP, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.AlignMiddle"), ActionCommandEnum.ALIGN_MIDDLE, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.AlignBottom"), ActionCommandEnum.ALIGN_BOTTOM, rootArrangeMenu, uiEditorElements, scenariosElements);

        createSeparator(rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.DistributeVertically"), ActionCommandEnum.DISTRIBUTE_VERTICALLY, rootArrangeMenu, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("EditMenu.DistributeHorizontally"), ActionCommandEnum.DISTRIBUTE_HORIZONTALLY, rootArrangeMenu, uiEditorElements, scenariosElements);

        createSeparator(rootArrangeMenu, uiEditorElements);

        createMenuItem(Messages.getMessage("EditMenu.MatchWidth"), ActionCommandEnum.MATCH_WIDTH, rootArrangeMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.MatchHeight"), ActionCommandEnum.MATCH_HEIGHT, rootArrangeMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("EditMenu.MatchSize"), ActionCommandEnum.MATCH_SIZE, rootArrangeMenu, uiEditorElements);

        createSeparator(rootArrangeMenu, uiEditorElements);
        groupItem = createMenuItem(Messages.getMessage("EditMenu.Group.Group"), ActionCommandEnum.GROUP, rootArrangeMenu, uiEditorElements);
        ungroupItem = createMenuItem(Messages.getMessage("EditMenu.Group.Ungroup"), ActionCommandEnum.UNGROUP, rootArrangeMenu, uiEditorElements);

        createMenuItem(Messages.getMessage("MainToolbar.wrapInPanel"), ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL, rootArrangeMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("MainToolbar.wrapInMaster"), ActionCommandEnum.GROUP_IN_MASTER, rootArrangeMenu, uiEditorElements);
        createMenuItem(Messages.getMessage("MainToolbar.wrapInSlice"), ActionCommandEnum.GROUP_IN_SLICE, rootArrangeMenu, uiEditorElements);

        removeRedundantSeparators(rootArrangeMenu);
    }

    /**
     * The true argument makes an item a check item; the zoom items are plain.
     */
    private void buildViewMenu(List<MMenu> menuBarActive)
    {
        MMenu submenuView = createMenu(MenuEnum.VIEW_MENU, menuBarActive, projectElements);

        createMenuItem(Messages.getMessage("ViewMenu.Preview"), ActionCommandEnum.PREVIEW_MODE, submenuView, true, uiEditorElements);
        createSeparator(submenuView, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.ZoomIn"), ActionCommandEnum.ZOOM_IN, submenuView, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.ZoomOut"), ActionCommandEnum.ZOOM_OUT, submenuView, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.Zoom100"), ActionCommandEnum.ZOOM_100, submenuView, uiEditorElements, scenariosElements);
        // Zoom Fit is in the UI editor group only, unlike the other zoom items.
        createMenuItem(Messages.getMessage("ViewMenu.ZoomFit"), ActionCommandEnum.ZOOM_FIT_ALL, submenuView, uiEditorElements);

        createSeparator(submenuView, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.Rulers"), ActionCommandEnum.VIEW_RULERS, submenuView, true, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.Grid"), ActionCommandEnum.VIEW_GRID, submenuView, true, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.SnapToGrid"), ActionCommandEnum.SNAP_TO_GRID, submenuView, true, uiEditorElements, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.SnapToGeometry"), ActionCommandEnum.SNAP_TO_GEOMETRY, submenuView, true, uiEditorElements, scenariosElements);

        createSeparator(submenuView, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.ViewDeviceBorders"), ActionCommandEnum.VIEW_DEVICE_BORDERS, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.FadeTemplateComponents"), ActionCommandEnum.FADE_TEMPLATE_COMPONENTS, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.ComponentsMarkedHidden"), ActionCommandEnum.VIEW_COMPONENTS_MARKED_AS_HIDDEN, submenuView, true, uiEditorElements);

        createSeparator(submenuView, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.EventMarker"), ActionCommandEnum.VIEW_EVENT_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.CommentMarker"), ActionCommandEnum.VIEW_COMMENT_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.RequirementMarker"), ActionCommandEnum.VIEW_REQUIREMENT_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.PinMarker"), ActionCommandEnum.VIEW_PIN_MARKER, submenuView, true, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.HiddenMarker"), ActionCommandEnum.VIEW_HIDDEN_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.LockMarker"), ActionCommandEnum.VIEW_LOCK_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.MissingFontsMarker"), ActionCommandEnum.VIEW_MISSING_FONTS_MARKER, submenuView, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.OverrideMarker"), ActionCommandEnum.VIEW_OVERRIDE_MARKER, submenuView, true, uiEditorElements);

        removeRedundantSeparators(submenuView);
    }

    /**
     * Palettes menu of check items. Properties and Reset Workspace are created more than once, and
     * each copy sits in a single group, so the copy whose group is shown is the one the user sees.
     * All copies bind the same command.
     */
    private void buildPalettesMenu(List<MMenu> menuBarActive)
    {
        MMenu submenuPalettes = createMenu(MenuEnum.PALETTES_MENU, menuBarActive, projectElements);

        createMenuItem(Messages.getMessage("ViewMenu.Widgets"), ActionCommandEnum.VIEW_WIDGETS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Properties"), ActionCommandEnum.VIEW_PROPERTIES, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Screens"), ActionCommandEnum.VIEW_SCREENS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Templates"), ActionCommandEnum.VIEW_TEMPLATES, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Masters"), ActionCommandEnum.VIEW_MASTERS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Outline"), ActionCommandEnum.VIEW_OUTLINE, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.DataMasters"), ActionCommandEnum.VIEW_DATAMASTERS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Variables"), ActionCommandEnum.VIEW_VARIABLES, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.CSS"), ActionCommandEnum.VIEW_CSS, submenuPalettes, true, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.Events"), ActionCommandEnum.VIEW_EVENTS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Comments"), ActionCommandEnum.VIEW_COMMENTS, submenuPalettes, true, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.Requirements"), ActionCommandEnum.VIEW_REQUIREMENTS, submenuPalettes, true, uiEditorElements);

        createSeparator(submenuPalettes, uiEditorElements);

        createMenuItem(Messages.getMessage("ViewMenu.Properties"), ActionCommandEnum.VIEW_PROPERTIES, submenuPalettes, true, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.Scenarios"), ActionCommandEnum.SCENARIO_VIEW_SCENARIOS, submenuPalettes, true, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.Screens"), ActionCommandEnum.SCENARIO_VIEW_SCREENS, submenuPalettes, true, scenariosElements);

        createSeparator(submenuPalettes, scenariosElements);

        createMenuItem(Messages.getMessage("ViewMenu.RequirementDetails"), ActionCommandEnum.REQUIREMENT_DETAILS, submenuPalettes, true, requirementsElements);

        createSeparator(submenuPalettes, requirementsElements);

        createMenuItem(Messages.getMessage("ViewMenu.ResetWorkspace"), ActionCommandEnum.RESET_WORKSPACE, submenuPalettes, uiEditorElements);
        createMenuItem(Messages.getMessage("ViewMenu.ResetWorkspace"), ActionCommandEnum.RESET_WORKSPACE, submenuPalettes, scenariosElements);
        createMenuItem(Messages.getMessage("ViewMenu.ResetWorkspace"), ActionCommandEnum.RESET_WORKSPACE, submenuPalettes, requirementsElements);

        removeRedundantSeparators(submenuPalettes);
	}

	/**
	 * The Window menu holds no items; it is in the general group and is shown by buildMainMenu.
	 */
	private void buildWindowMenu(List<MMenu> menuBarActive)
    {
	    createMenu(MenuEnum.WINDOW_MENU, menuBarActive, generalElements);
	}

    /**
     * After the fixed items, one item is added per plugin the plugin manager knows, through
     * addPluginMenuItem. That method finds this menu through menusByName, which createMenu fills
     * just above.
     */
    private void buildPluginsMenu(ArrayList<MMenu> menuBarActive)
    {
        MMenu submenuPlugins = createMenu(MenuEnum.PLUGINS_MENU, menuBarActive, projectElements);

        createMenuItem(Messages.getMessage("PluginsMenu.Install"), ActionCommandEnum.INSTALL_PLUG_IN, submenuPlugins, projectElements);
        createMenuItem(Messages.getMessage("PluginsMenu.CodeYourPuig"), ActionCommandEnum.CODE_YOUR_OWN_PLUG_IN, submenuPlugins, projectElements);

        createSeparator(submenuPlugins, uiEditorElements, requirementsElements);

        // The integration submenus and the separators around them belong to the UI editor and
        // requirements groups.
        MMenu submenuJira = createSubMenu(Messages.getMessage("PluginsMenu.JIRA"), submenuPlugins, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.JIRA_EXPORT"), ActionCommandEnum.JIRA_EXPORT, submenuJira, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.JIRA_IMPORT"), ActionCommandEnum.JIRA_IMPORT, submenuJira, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.JIRA_CONFIG"), ActionCommandEnum.JIRA_CONFIG, submenuJira, uiEditorElements, requirementsElements);

        createSeparator(submenuPlugins, uiEditorElements, requirementsElements);

        MMenu submenuTfs = createSubMenu(Messages.getMessage("PluginsMenu.TFS"), submenuPlugins, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.TFS_EXPORT"), ActionCommandEnum.TFS_EXPORT, submenuTfs, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.TFS_IMPORT"), ActionCommandEnum.TFS_IMPORT, submenuTfs, uiEditorElements, requirementsElements);
        createMenuItem(Messages.getMessage("PluginsMenu.TFS_CONFIG"), ActionCommandEnum.TFS_CONFIG, submenuTfs, uiEditorElements, requirementsElements);


        for (String pluginId : Application.instance.getPluginManager().getPlugins().keySet())
        {
            addPluginMenuItem(pluginId, Application.instance.getPluginManager().getPlugin(pluginId));
        }
    }

    /**
     * Help menu. Several items depend on the platform, on tutorial support and on whether the
     * login session is enterprise.
     */
    private void buildHelpMenu(List<MMenu> menuBarActive)
    {
        MMenu submenuHelp = createMenu(MenuEnum.HELP_MENU, menuBarActive, generalElements);

        createMenuItem(Messages.getMessage("HelpMenu.ShowOverview"), ActionCommandEnum.SHOW_OVERVIEW, submenuHelp, uiEditorElements);
        createSeparator(submenuHelp, uiEditorElements);
        createMenuItem(Messages.getMessage("HelpMenu.Tutorials"), ActionCommandEnum.TUTORIALS, submenuHelp, generalElements);
        // The contact-support item depends on hasTutorials.
        if (Application.instance.getPerspective().hasTutorials())
        {
            createMenuItem(Messages.getMessage("HelpMenu.ContactClientSupport"), ActionCommandEnum.CONTACT_CLIENT_SUPPORT, submenuHelp, generalElements);
        }
        // Community, Renew Maintenance and Validate Account are left out for enterprise sessions.
        if (!LoginSession.isEnterprise())
        {
            createMenuItem(Messages.getMessage("HelpMenu.SynezoCommunity"), ActionCommandEnum.COMMUNITY, submenuHelp, generalElements);
        }
        createSeparator(submenuHelp, generalElements);
        createMenuItem(Messages.getMessage("HelpMenu.CheckForUpdates"), ActionCommandEnum.CHECK_UPDATES, submenuHelp, generalElements);
        if (!LoginSession.isEnterprise())
        {
            createMenuItem(Messages.getMessage("HelpMenu.RenewMaintenance"), ActionCommandEnum.RENEW_MAINTENANCE, submenuHelp, generalElements);
            createMenuItem(Messages.getMessage("HelpMenu.ValidateAccount"), ActionCommandEnum.VALIDATE_ACCOUNT, submenuHelp, generalElements);
        }
        if (Utils.isWindows())
        {
            createMenuItem(Messages.getMessage("HelpMenu.AboutSynezo"), ActionCommandEnum.ABOUT, submenuHelp, generalElements);
        }
        createMenuItem(Messages.getMessage("HelpMenu.VisitJustinmindsHomepage"), ActionCommandEnum.VISIT_HOMEPAGE, submenuHelp, generalElements);

        createSeparator(submenuHelp, generalElements);
        createMenuItem(Messages.getMessage("HelpMenu.SignOut"), ActionCommandEnum.SIGN_OUT, submenuHelp, generalElements);

        removeRedundantSeparators(submenuHelp);
    }

    /**
     * Creates the main horizontal toolbar, places it in the given box and starts listening for
     * editor switches. Each call registers one more editor change listener.
     */
    public void initToolbar(HBox toolBar)
    {
        toolbar = ComponentFactory.create(HorizontalToolbar.class);
        toolbar.setMaxWidth(Double.MAX_VALUE);
        toolbar.setMaxHeight(Double.MAX_VALUE);
        toolbar.getStyleClass().add("maintoolbar");

        // The right margin depends on whether the perspective asks for a narrow toolbar margin: 38
        // when it does, 98 otherwise.
        HBox.setMargin(toolbar,
                Application.instance.getPerspective()
                                .useNarrowToolbarMargin() ? new Insets(0, 38, 0, 0) :
                                new Insets(0, 98, 0, 0));

        toolbar.setSectionSpacing(5, HPos.LEFT);
        toolbar.setSectionSpacing(7, HPos.RIGHT);

        // The left and right sections each get an "ID" property, a matching style class and a
        // maximum height of 34.
        toolbar.sectionBox(HPos.LEFT).getProperties().put("ID", "leftToolbarID");
        toolbar.sectionBox(HPos.LEFT).getStyleClass().add("leftToolbarID");
        toolbar.sectionBox(HPos.LEFT).setMaxHeight(34);

        toolbar.sectionBox(HPos.RIGHT).getProperties().put("ID", "rightToolbarID");
        toolbar.sectionBox(HPos.RIGHT).getStyleClass().add("rightToolbarID");
        toolbar.sectionBox(HPos.RIGHT).setMaxHeight(34);

        toolBar.getChildren().add(toolbar);

        addEditorChangeListener();
    }

    /**
     * Registers one contributor per editor type; later calls for the same type are ignored, even
     * with a different contributor. The contributor first gets fresh element and node groups for
     * its toolbars, then the menus and items this builder created. Those references are null
     * unless buildMainMenu has already built the Edit, Arrange and File menus.
     */
    public void registerEditor(EDITORS editorId, EditorContributor contributor)
    {
        if (!editorContributors.containsKey(editorId))
        {
            editorContributors.put(editorId, contributor);

            getEditorContributor(editorId).initToolbars(new MenuElementGroup(), new NodeGroup());
            switch (editorId)
            {
                // The UI editor contributor must be a MainToolbarContributor, or the cast fails.
                // It receives every Edit context submenu, plus the items and separators it
                // toggles.
                case UIEDITOR:
                    ((MainToolbarContributor) contributor).setTableMenu(tableMenu);
                    ((MainToolbarContributor) contributor).setImageMenu(imageMenu);
                    ((MainToolbarContributor) contributor).setTableCellMenu(tableCellMenu);
                    ((MainToolbarContributor) contributor).setPanelMenu(panelMenu);
                    ((MainToolbarContributor) contributor).setPathMenu(pathMenu);
                    ((MainToolbarContributor) contributor).setCustomComponentMenu(masterMenu);
                    ((MainToolbarContributor) contributor).setMasterMenu(masterResetMenu);
                    ((MainToolbarContributor) contributor).setDatalistMenu(dataListMenu);
                    ((MainToolbarContributor) contributor).setRowCellMenu(rowCellMenu);
                    ((MainToolbarContributor) contributor).setDatagridMenu(dataGridMenu);
                    ((MainToolbarContributor) contributor).setGridCellMenu(gridCellMenu);
                    ((MainToolbarContributor) contributor).setTreeMenu(treeMenu);
                    ((MainToolbarContributor) contributor).setMenuActionsMenu(menuNodeMenu);

                    ((MainToolbarContributor) contributor).setInteractiveItem(copyAsSvgItem);
                    ((MainToolbarContributor) contributor).setPathEditItem(turnIntoSvgItem, turnIntoSvgSeparator);
                    ((MainToolbarContributor) contributor).setPresentationItem(uploadItem);
                    ((MainToolbarContributor) contributor).setDrawItems(groupItem, ungroupItem);
                    ((MainToolbarContributor) contributor).setShapeItem(defaultStylesItem, stylesSeparator);
                    ((MainToolbarContributor) contributor).setMoreSeparator(submenuSeparator);
                    break;
                // The scenarios contributor gets only the image submenu and the separator after
                // the context submenus.
                case SCENARIOS:
                    ((ScenariosContributor) contributor).setImageActionsMenu(imageMenu);
                    ((ScenariosContributor) contributor).setImageActionsSeparator(submenuSeparator);
                default:
                    break;
            }
        }

    }

    /**
     * Forgets every contributor, so the next registerEditor call for each type takes effect again.
     */
    public void clearEditors()
    {
        this.editorContributors.clear();
    }

    /**
     * Shows every general element, separators included.
     */
    private void showGeneralMenuElements()
    {
        for (MMenuElement e : generalElements)
        {
            e.setVisible(true);
        }
    }

    /**
     * On an editor switch, the previous editor's contributor refreshes its toolbars. The new
     * editor's contributor then reloads, and updateEditorMenus hides submenus left empty. If the
     * new editor has no contributor yet, its onShow is called and the lookup is repeated, so
     * onShow must register a contributor.
     */
    private void addEditorChangeListener()
    {

        Application.instance.getEditorManager().currentEditorProperty().addListener(new ChangeListener<Editor>()
        {
            @Override
            public void changed(ObservableValue<? extends Editor> observable, Editor oldValue, Editor newValue)
            {
                if (oldValue != null)
                {
                    getEditorContributor(oldValue.getEditorType()).refreshToolbars();
                }

                if (newValue != null)
                {
                    EditorContributor contributor = getEditorContributor(newValue.getEditorType());
                    if (contributor == null)
                    {
                        newValue.onShow();
                        contributor = getEditorContributor(newValue.getEditorType());
                    }

                    AppLoggers.prototyperLogger.info("SET EDITOR: " + newValue.getEditorType());
                    contributor.reload();
                    updateEditorMenus(contributor);
                }
            }
        });
    }

    /**
     * Walks every submenu in the control panel, project and editor groups and hides any submenu
     * without a visible non-separator child. It only hides; it never makes a submenu visible
     * again. Submenus are checked in group order and, within a group, in creation order, so a
     * parent is checked before the submenus nested in it.
     */
    protected void updateEditorMenus(EditorContributor contributor)
    {
        List<MMenuElement> menuElements = Stream.of(controlPanelElements, projectElements, uiEditorElements, scenariosElements, commentsElements, requirementsElements).flatMap(x -> x.stream()).collect(Collectors.toList());
        for (MMenuElement element : menuElements)
        {
            if (element instanceof MMenu)
            {
                hideIfEmpty((MMenu)element, element.getParent());
            }
        }
    }

    public HorizontalToolbar getToolbar()
    {
        return toolbar;
    }

    public HashMap<String, MMenu> getMenusByName()
    {
        return menusByName;
    }

    /**
     * Returns null for an editor type with no registered contributor.
     */
    public EditorContributor getEditorContributor(EDITORS editorID)
    {
        return editorContributors.get(editorID);
    }

    /**
     * Order matters here. The whole project group is shown first, then updateFileMenuState
     * re-hides the teamwork-dependent items; the other way round, the show-all loop would undo
     * that. The model listener is added only if the model does not hold it yet, while the teamwork
     * editor listener is added on every call.
     */
    public void bindProjectModel(EVCProjectModel evcProjectModel)
    {
        for (MMenuElement e : projectElements)
        {
            e.setVisible(true);
        }

        updateFileMenuState(Application.instance.getTeamworkManager().getPrototype() != null, Application.instance.getTeamworkManager().isReadOnly());

        // The listener is added once, unless the model already holds it.
        if (!evcProjectModel.hasListener(modelChangeListener))
        {
            evcProjectModel.addListener(modelChangeListener);
        }

        Application.instance.getTeamworkManager().addListener(editorEventListener);
    }

    /**
     * Hides the project group and restores the plain Save As label, which updateFileMenuState may
     * have switched to the teamwork text.
     */
    public void hideProjectMenuElements()
    {
        for (MMenuElement mMenuElement : projectElements)
        {
            mMenuElement.setVisible(false);
        }
        if (saveAsItem != null)
        {
            saveAsItem.setLabel(Messages.getMessage("FileMenu.SaveAs"));
        }
    }

    /**
     * Returns the group list itself, not a copy, so a caller's changes affect this builder.
     * Returns null before buildMainMenu, or for an editor type without a group.
     */
    public List<MMenuElement> getEditorMenuElements(Editor editor)
    {
        return editorMenus.get(editor.getEditorType());
    }

    /**
     * Linear search by element id. A null id or no match gives null, and commands without an id
     * are skipped.
     */
    private MCommand findCommandById(List<MCommand> commands, String id){

        if (id == null)
        {
            return null;
        }

        for (MCommand command: commands){
            if(command.getElementId() != null && command.getElementId().equals(id)){
                return command;
            }
        }

        return null;
    }

    /**
     * Rebuilds the Open Recent submenu. Each recent item, its command and its handler share one
     * element id, the path or the project id. The old commands are found through the children's
     * ids and removed with their handlers before the children are cleared. The search runs over a
     * copy of the command list taken before any removal.
     */
    private synchronized void refreshRecentFiles()
    {

        List<MCommand> toDelete = new ArrayList<>();
        List<MCommand> commands = new ArrayList<>(application.getCommands());
        for (MMenuElement openCmd : openRecentMenu.getChildren())
        {
            MCommand command = findCommandById(commands, openCmd.getElementId());
            if (command != null){
                toDelete.add(command);
            }
        }

        for (MCommand o : toDelete){
            application.getCommands().remove(o);
            application.getHandlers().remove(findHandlerFor(o));
        }

        openRecentMenu.getChildren().clear();
        List<RecentEntry> recentsPaths = Application.instance.getRecentsManager().getRecents();
        // Shows at most the first ten recents, numbered from 1 by list position. A skipped entry
        // still uses up its number: if the second of three entries is an unavailable teamwork
        // project, the labels read "1." and "3.".
        for (int i = 0; i < recentsPaths.size() && i < 10; i++)
        {
            MMenuElement recentElement = createRecentItem(recentsPaths.get(i), i + 1);
            if (recentElement != null)
            {
                openRecentMenu.getChildren().add(recentElement);
            }
        }

        // The submenu hides when nothing was added, for example when there are no recents or only
        // unavailable teamwork entries.
        openRecentMenu.setVisible(!openRecentMenu.getChildren().isEmpty());
    }

    /**
     * Finds the handler whose element id equals the command's. This matches only where both share
     * an id, as the recent-file and plugin entries built here do; otherwise it returns null.
     */
    private MHandler findHandlerFor(MCommand comand){
        MHandler globalHandler = null;
        for (MHandler handler : application.getHandlers()){
            if (handler.getElementId().equals(comand.getElementId())){
                return handler;
            }
        }
        return globalHandler;
    }

    /**
     * Builds one Open Recent item with its own command and handler, registered directly on the
     * application. A local entry opens its file path. A teamwork entry opens its project when
     * available; an unavailable one returns null and registers nothing.
     */
    private MMenuElement createRecentItem(RecentEntry recentEntry, int position)
    {
        MHandledMenuItem fileReference = MMenuFactory.INSTANCE.createHandledMenuItem();
        MCommand command = MCommandsFactory.INSTANCE.createCommand();
        MHandler handler = MCommandsFactory.INSTANCE.createHandler();
        ParameterizedAction action = null;
        // Teamwork entries are identified by project id and local ones by file path; this value
        // becomes the shared id of the item, the command and the handler.
        String path = recentEntry.isTeamwork() ? recentEntry.getProjectId().toString() : recentEntry.getPath();

        if(!recentEntry.isTeamwork()){
            String absolutePath = recentEntry.getPath();
            OpenProjectAction openProjectAction = new OpenProjectAction();
            openProjectAction.setOrigin(ActionOriginEnum.EDITING);
            openProjectAction.setFilePath(absolutePath);
            action = openProjectAction;
        } else {
          if (recentEntry.isAvailable())
          {
              OpenTeamworkAction openTeamworkAction = new OpenTeamworkAction(recentEntry.getProject());
              openTeamworkAction.setOrigin(ActionOriginEnum.EDITING);
              action = openTeamworkAction;
          } else {
            return null;
          }
        }
        command.setElementId(path);
        command.setCommandName(path);
        handler.setElementId(path);
        handler.setCommand(command);
        fileReference.setCommand(command);
        fileReference.setElementId(path);
        handler.setObject(new DirectActionHandler(action));
        // A teamwork item shows the project name. A local item shows the file name after the last
        // separator, with its last three characters removed: position 3 and a file named
        // "Board.ab" give "3. Board".
        fileReference.setLabel(position + ". "
                + (recentEntry.isTeamwork() ? recentEntry.getProject().getName() : path.substring(path.lastIndexOf(File.separator) + 1, path.length() - 3)));
        application.getHandlers().add(handler);
        application.getCommands().add(command);
        return fileReference;
    }

    /**
     * Appends a run item for one plugin to the Plugins menu. Its command has the plugin id as
     * element id and pluginId + ".command" as name, and its handler runs the plugin through
     * RunPluginAction. The Plugins menu must already be built, since it is looked up in
     * menusByName. The item joins the general group and is shown at once.
     */
    public void addPluginMenuItem(String pluginId, IPlugin plugin)
    {
        MMenu menu = menusByName.get(MenuEnum.PLUGINS_MENU.name());
        MMenuSeparator submenuSeparator = null;
        List<MMenuElement> childrenToRemove =  new ArrayList<>();

        for (MMenuElement element : childrenToRemove)
        {
            if (element.getElementId() != null && element.getElementId().equalsIgnoreCase(pluginId))
            {
                MCommand mCommand = application.getCommand(element.getElementId());
                application.getCommands().remove(mCommand);
                application.getHandlers().remove(findHandlerFor(mCommand));
                menu.getChildren().remove(element);
            }
            else if (element instanceof MMenuSeparator)
            {
                submenuSeparator = (MMenuSeparator) element;
            }
        }
        // When the Plugins menu holds exactly two children, a separator is added and shown before
        // the new item.
        if (menu.getChildren().size() == 2 && submenuSeparator == null)
        {
            MMenuSeparator menuSeparator = createSeparator(menu, generalElements);
            menuSeparator.setVisible(true);
        }
        MHandledMenuItem item = MMenuFactory.INSTANCE.createHandledMenuItem();
        MCommand command = MCommandsFactory.INSTANCE.createCommand();
        command.setElementId(pluginId);
        command.setCommandName(pluginId + ".command");
        application.getCommands().add(command);
        RunPluginAction pluginAction = new RunPluginAction();
        pluginAction.setPlugin(plugin);
        DirectActionHandler directActionHandler = new DirectActionHandler(pluginAction);
        createHandler(pluginId, application.getHandlers(), command, directActionHandler);
        item.setEnabled(true);
        item.setElementId(pluginId);
        item.setCommand(command);
        item.setLabel(plugin.getName());
        menu.getChildren().add(item);
        addToLists(item, generalElements);
        item.setVisible(true);
    }

    /**
     * Hides the menu when it has no visible non-separator child; it never shows a menu.
     */
    private void hideIfEmpty(MMenu menu, MElementContainer<?> element)
    {
        if (isMenuEmpty(menu)){
            menu.setVisible(false);
        }
    }

    /**
     * A menu with no children, or with only separators and hidden elements, counts as empty.
     */
    private boolean isMenuEmpty(MMenu menu){
        for (MMenuElement element: menu.getChildren()){
            if (!(element instanceof MMenuSeparator) && element.isVisible()){
                return false;
            }
        }
        return true;
    }

    /**
     * Removes separators at either end and any separator that directly follows another, whatever
     * their visibility. After each removal the length is refreshed and i steps back, so the
     * element that shifted into place is examined next. Example: [sep, A, sep, sep, B, sep] loses
     * index 0, then the second separator of the doubled pair, then the trailing one, ending as [A,
     * sep, B].
     */
    private void removeRedundantSeparators(MMenu parent){
        for (int i =0, length = parent.getChildren().size(); i < length; i++){
            if(parent.getChildren().get(i) instanceof MMenuSeparator){
                if (i == 0 || i == length - 1 || (parent.getChildren().get(i - 1) instanceof MMenuSeparator)){
                    parent.getChildren().remove(i);
                    length = parent.getChildren().size();
                    i--;
                }
            }
        }
    }

    /**
     * Marks the layout as changed, then shows the current editor's contributor; a contributor must
     * be registered for the current editor type.
     */
    public void activateCurrentEditor()
    {
        Application.instance.getEditorManager().changeLayoutProperty().set(true);
        editorContributors.get(Application.instance.getEditorManager().getCurrentEditor().getEditorType()).onShow();
    }
}
