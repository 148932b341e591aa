/*
 * Builds the control-panel pane that lists cloud projects and local projects, with a tab folder
 * that switches between two tables and a title bar that becomes a breadcrumb when the cloud table
 * shows a folder or the trash. buildTabs has to create both tables before the title bar and tab
 * folder are built, because the tab headers reuse each table's filter box and the title-bar
 * handlers act on cloudTable. showFolder moves the cloud view between root, folder and trash, then
 * adjusts the breadcrumb, the tab folder, the menu's position and the empty-trash box to match.
 * Listeners added in initialize reload the tables when the recents manager or the teamwork manager
 * report changed data.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import static com.synezo.evc.gui.ComponentFactory.create;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.account.DeleteTrashedProjectAction;
import com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.CloudProjectsTableContainer;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.CloudProjectsTableContainer.CloudTableViewType;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.LocalProjectsTable;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class MyProjectsSection extends ControlPanelContentPane {

    /**
     * Style classes that setBreadcrumbVisible toggles on the title label and the tab folder; the
     * parent style marks the back link.
     */
    protected static final String BREADCRUMB_PARENT_STYLE = "breadcrumb-parent";
    protected static final String BREADCRUMB_SEPARATION_STYLE = "breadcrumb-separation";
    protected static final String BREADCRUMB_VISIBLE_STYLE = "breadcrumb-visible";

    private PTabFolder tabFolder;
    private HBox breadcrumbBox;
    private PLabel separatorLabel;
    private LinkLabel backLink;
    private HBox deleteAllBox;
    private PButton deleteAllButton;
    private StackPane cloudMenuStack;
    private StackPane cloudOverlay;
    private StackPane localOverlay;
    private PButton cloudNewProjectButton;
    private VBox cloudMenuBox;
    private MenuIconButton moreMenuButton;
    private MenuGroup newFolderItem;
    private MenuGroup goToTrashItem;

    private CloudProjectsTableContainer cloudTable;
    private LocalProjectsTable localTable;

    private EventHandler<MouseEvent> backClickHandler;

    /**
     * Attached by showFolder to the folder being opened. While the cloud table is in folder view,
     * it re-reads that folder from the teamwork manager by id and rebuilds the title, so the
     * breadcrumb follows the folder's current name.
     */
    private final PropertyChangeListener folderRefreshListener = new PropertyChangeListener() {
        @Override
        public void handleChange(PropertyChangeEvent event) {
            if (cloudTable.getViewType() == CloudTableViewType.FOLDER) {
                getTitleLabel().setText(buildBreadcrumbText(
                        TeamworkManager.getInstance().getFolder(cloudTable.getCurrentFolder().getId()), false));
            }
        }
    };

    @Override
    public String getTitleText() {
        return Messages.getMessage("ControlPanel.myProjects");
    }

    @Override
    public boolean isTabbed() {
        return true;
    }

    /**
     * Drops the base title-bar children and rebuilds them as a vertical stack: the empty-trash box
     * on top, then a breadcrumb row of back link, separator, title label and spacer.
     */
    @Override
    protected Pane createTitleBar() {
        Pane titleBar = super.createTitleBar();
        titleBar.getChildren().clear();

        VBox titleVBox = create(VBox.class);
        HBox.setHgrow(titleVBox, Priority.ALWAYS);

        this.breadcrumbBox = create(HBox.class);
        breadcrumbBox.setAlignment(Pos.CENTER_LEFT);
        this.backLink = create(LinkLabel.class);
        backLink.getStyleClass().add(BREADCRUMB_PARENT_STYLE);
        backLink.addLinkStyle(ImageResources.CONTROL_PANEL_BACK_ICON.getResourceName(), ContentDisplay.LEFT);
        backLink.setText(getTitleText());
        backLink.applyTint(TintEffectFactory.TintEffectType.CONTROL_PANEL_BACK);
        // On hover the link gets the selected tint, otherwise the idle tint. Both are 20x20 and
        // are looked up for the link's current theme on each change, so a theme switch is
        // honoured.
        backLink.hoverProperty().addListener((ChangeListener<Boolean>)
                (observable, oldValue, newValue) -> {
                    if (newValue) {
                        backLink.setEffect(TintEffectFactory
                                .createSizedTintEffects(TintEffectFactory.TintEffectType.CONTROL_PANEL_BACK, 20, 20)
                                .getSelectedEffect(NodeThemes.getTheme(backLink)));
                    } else {
                        backLink.setEffect(TintEffectFactory
                                .createSizedTintEffects(TintEffectFactory.TintEffectType.CONTROL_PANEL_BACK, 20, 20)
                                .getIdleEffect(NodeThemes.getTheme(backLink)));
                    }
                });
        backClickHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a primary click goes back, and it always returns to the cloud root rather
                // than to a parent folder.
                if (event.getButton() == MouseButton.PRIMARY) {
                    showFolder(null, false);
                }
            }
        };
        backLink.setOnMouseClicked(backClickHandler);

        this.separatorLabel = create(PLabel.class);
        separatorLabel.getStyleClass().add(BREADCRUMB_SEPARATION_STYLE);
        separatorLabel.setText(" / ");

        // Hidden and unmanaged at start, so the root view shows only the title;
        // setBreadcrumbVisible turns them on.
        NodeThemes.setVisibleManaged(backLink, false);
        NodeThemes.setVisibleManaged(separatorLabel, false);
        breadcrumbBox.getChildren().addAll(backLink, separatorLabel, getTitleLabel());

        deleteAllBox = create(HBox.class);
        deleteAllBox.getStyleClass().add("my-projects-delete-all-box");
        deleteAllBox.setPadding(new Insets(9, 11, 9, 11));
        deleteAllBox.setAlignment(Pos.CENTER_LEFT);
        // The 29-pixel bottom margin separates the empty-trash box from the breadcrumb row below
        // it.
        VBox.setMargin(deleteAllBox, new Insets(0, 0, 29, 0));

        PLabel label = create(PLabel.class);
        // On an on-site session the key gains the ".onsite" suffix, giving
        // "ControlPanel.deleteDayLimit.onsite".
        label.setText(Messages.getMessage("ControlPanel.deleteDayLimit" + (LoginSession.isOnSite() ? ".onsite" : "")));

        Region center = new Region();
        HBox.setHgrow(center, Priority.ALWAYS);

        deleteAllButton = create(PButton.class);
        deleteAllButton.setButtonStyle(ButtonStyleClass.HIGH);
        deleteAllButton.getStyleClass().add("empty-trash-button");
        deleteAllButton.setText(Messages.getMessage("ControlPanel.deleteAllButton"));
        deleteAllButton.setPrefSize(100, 30);
        // Starts disabled; updateDeleteAllState and onContentChanged decide later whether it can
        // be used.
        deleteAllButton.setDisable(true);
        // Deletes every trashed project of the account. The first callback given to executeAsync
        // shows loading and locks the breadcrumb and the button. The second callback, which
        // receives the status, unlocks them again.
        deleteAllButton.setOnAction(event -> {
            DeleteTrashedProjectAction action = new DeleteTrashedProjectAction(TeamworkManager.getInstance().getAccount());
            action.setOrigin(ActionOriginEnum.PANE_TRASH);
            action.executeAsync((Runnable) () -> {
                cloudTable.setLoading(true);
                backLink.setDisable(true);
                separatorLabel.setDisable(true);
                getTitleLabel().setDisable(true);
                deleteAllButton.setDisable(true);
            }, status -> {
                cloudTable.setLoading(false);
                backLink.setDisable(false);
                separatorLabel.setDisable(false);
                getTitleLabel().setDisable(false);
                // The button is not simply re-enabled, because after a delete the trash may be
                // empty; the state is recomputed from the trash contents and the connection.
                updateDeleteAllState();
            });
            action.executeNow();
        });

        // Kept hidden until showFolder opens the trash; this call also sets the button's first
        // disabled state.
        setDeleteAllVisible(false);

        deleteAllBox.getChildren().addAll(label, center, deleteAllButton);

        // The spacer pushes the cloud menu stack, which showFolder appends in folder and trash
        // views, to the right end of the row.
        Region breadcrumbSpacer = new Region();
        HBox.setHgrow(breadcrumbSpacer, Priority.ALWAYS);
        breadcrumbBox.getChildren().add(breadcrumbSpacer);

        titleVBox.getChildren().addAll(deleteAllBox, breadcrumbBox);

        titleBar.getChildren().add(titleVBox);

        return titleBar;
    }

    /**
     * Registers the data listeners and then fills the local table once, so it has entries before
     * any refresh event arrives.
     */
    @Override
    public void initialize() {
        super.initialize();

        Application.instance.getRecentsManager().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                // A recents refresh reloads only the local table, from the manager's local
                // recents.
                if (event.getPropertyName() == "RecentsRefreshList") {
                    localTable.updateEntries(Application.instance.getRecentsManager().getLocalRecents());
                }
            }
        });

        // Cloud events are routed by event name and by the view the cloud table is showing when
        // the event arrives.
        TeamworkManager.getInstance().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                CloudTableViewType tableType = cloudTable.getViewType();
    
                // At root the table shows the account's visible entries. In a folder the folder is
                // fetched again by id and only its items that are not trashed are shown. If the
                // lookup returns null the view falls back to the root.
                if (event.getPropertyName() == "CloudDataRefreshFoldersProjects") {
                    if (tableType == CloudTableViewType.ROOT) {
                        cloudTable.updateEntries(TeamworkManager.getInstance().getAccount().getVisibleEntries());
                    } else if (tableType == CloudTableViewType.FOLDER) {
                        UsernoteProject currentFolder = cloudTable.getCurrentFolder();
                        UsernoteProject updatedFolder = TeamworkManager.getInstance().getFolder(currentFolder.getId());
                        if (updatedFolder != null) {
                            cloudTable.updateEntries(updatedFolder.getItems().stream()
                                    .filter(item -> !item.isTrashed()).collect(Collectors.toList()));
                        } else {
                            showFolder(null, false);
                        }
                    }
                } else if (event.getPropertyName() == "CloudDataRefreshTrash") {
                    if (tableType == CloudTableViewType.TRASH) {
                        cloudTable.updateEntries(TeamworkManager.getInstance().getTrashedProjects());
                        updateDeleteAllState();
                    }
                } else if (event.getPropertyName() == "CloudDataRefreshFulfillPlanState") {
                    cloudTable.resetRows();
                }
            }
        });

        localTable.updateEntries(Application.instance.getRecentsManager().getLocalRecents());
        // If the perspective has no save-as, the local table gets its upgrade overlay and the
        // overlay in the local tab header is shown.
        if (!Application.instance.getPerspective().hasSaveAs()) {
            localTable.setUpgradeOverlay(true);
            NodeThemes.setVisibleManaged(localOverlay, true);
        }
    }

    /**
     * Both tables go into the content column. The local table starts hidden, so the cloud table is
     * the first one shown. Each origin tags the actions launched from that table.
     */
    @Override
    protected void buildTabs() {
        cloudTable = create(CloudProjectsTableContainer.class);
        cloudTable.setOrigin(ActionOriginEnum.PANE_CLOUD);
        localTable = create(LocalProjectsTable.class);
        NodeThemes.setVisibleManaged(localTable, false);
        localTable.setOrigin(ActionOriginEnum.PANE_LOCAL);

        getContentColumn().getChildren().addAll(cloudTable, localTable);
    }

    /**
     * The pinnable box holds the tab folder followed by the header table of each of the two
     * tables.
     */
    @Override
    protected void buildPinnableBox() {
        super.buildPinnableBox();
        tabFolder = createTabFolder();
        getPinnableBox().getChildren().addAll(tabFolder, cloudTable.getHeaderTable(), localTable.getHeaderTable());
    }

    /**
     * Creates three tabs: cloud, local, and a disabled third tab. The third tab's graphic is the
     * header (filter, new-project button, menu) of whichever table is selected, so it works as a
     * toolbar in the tab strip rather than as a tab the user can select.
     */
    protected PTabFolder createTabFolder() {
        PTabFolder tabFolder = create(PTabFolder.class);
        tabFolder.setTabSpacing(0);
        tabFolder.getStyleClass().add("control-panel-tab-folder");
        tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
        tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        VBox.setVgrow(tabFolder, Priority.ALWAYS);

        PTabItem cloudTab = create(PTabItem.class);
        cloudTab.setText(Messages.getMessage("ControlPanel.cloudTab" + (LoginSession.isOnSite() ? ".onsite" : "")));
        PTabItem localTab = create(PTabItem.class);
        localTab.setText(Messages.getMessage("ControlPanel.localTab"));
        PTabItem menuTab = create(PTabItem.class);
        menuTab.setForceSaveCloseArea(false);
        menuTab.getStyleClass().add("menu-tab");
        menuTab.getStyleClass().add("control-panel-tab");
        menuTab.setDisable(true);

        final Pane menuLocalTab = createLocalTabHeader();
        final Pane menuCloudTab = createCloudTabHeader();

        menuTab.setGraphic(menuCloudTab);
        // Only one header is in the scene at a time, so a theme change is pushed to both headers
        // by hand.
        NodeThemes.getThemeProperty(tabFolder).addListener((ChangeListener<ThemeType>) (observable, oldValue, newValue) -> {
            NodeThemes.setTheme(menuLocalTab, newValue);
            NodeThemes.setTheme(menuCloudTab, newValue);
        });

        tabFolder.widthProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && menuTab.getGraphic() != null) {
                // Each header is sized to the folder width minus a fixed 113 pixels; for example,
                // a folder 800 wide gives headers 687 wide.
                int RECENTS_HEADER_OFFSET = 113;
                menuLocalTab.setPrefWidth(newValue.intValue() - RECENTS_HEADER_OFFSET);
                menuCloudTab.setPrefWidth(newValue.intValue() - RECENTS_HEADER_OFFSET);
            }
        });
        tabFolder.getTabs().addAll(cloudTab, localTab, menuTab);

        // Selecting the local tab shows the local table; any other selection shows the cloud
        // table. The newly shown table gets its header as the menu-tab graphic, has its filter
        // cleared, and is bound through bindTable.
        tabFolder.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            NodeThemes.setVisibleManaged(localTable, newValue == localTab);
            NodeThemes.setVisibleManaged(cloudTable, newValue != localTab);
            if (newValue == localTab) {
                menuTab.setGraphic(menuLocalTab);
                localTable.getController().clearFilter();
                bindTable(localTable);
            } else {
                menuTab.setGraphic(menuCloudTab);
                cloudTable.getController().clearFilter();
                bindTable(cloudTable);
            }
        });
        return tabFolder;
    }

    /**
     * Puts the local table's filter box next to a new-project button. An overlay is stacked over
     * them and stays hidden unless initialize finds no save-as.
     */
    private Pane createLocalTabHeader() {
        final FilterBox filterEntry = localTable.getController();
        filterEntry.setPadding(new Insets(0, 5, 0, 0));

        final PButton newProject = create(PButton.class);
        newProject.setButtonStyle(ButtonStyleClass.HIGH);
        newProject.setText(Messages.getMessage("ControlPanel.newProject"));
        newProject.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        newProject.setContentDisplay(ContentDisplay.LEFT);
        newProject.setTextAlignment(TextAlignment.CENTER);
        newProject.setPrefWidth(124);
        newProject.setMinWidth(124);
        newProject.setOnAction(event -> {
            NewProjectAction action = new NewProjectAction();
            action.setOrigin(ActionOriginEnum.PANE_LOCAL);
            // The new project is flagged as not cloud and tagged with the local-pane origin.
            action.getParams().put(ParameterKeyType.IS_CLOUD.name(), false);
            action.executeNow();
        });

        VBox tabHeaderBox = create(VBox.class);
        tabHeaderBox.getStyleClass().add("menu-tab-box");
        tabHeaderBox.setAlignment(Pos.TOP_RIGHT);

        StackPane headerHolder = create(StackPane.class);

        HBox tabHeader = create(HBox.class);
        tabHeader.getChildren().addAll(filterEntry, newProject);
        HBox.setMargin(filterEntry, new Insets(0, 5, 0, 0));
        tabHeader.setAlignment(Pos.CENTER_RIGHT);
        tabHeaderBox.getChildren().add(tabHeader);
        tabHeader.setPadding(new Insets(0, 3, 0, 0));

        localOverlay = create(StackPane.class);
        localOverlay.getStyleClass().add("overlay");
        NodeThemes.setVisibleManaged(localOverlay, false);

        headerHolder.getChildren().addAll(tabHeader, localOverlay);
        tabHeaderBox.getChildren().add(headerHolder);
        return tabHeaderBox;
    }

    /**
     * Puts the cloud table's filter box, a new-project button and the more menu in one row inside
     * cloudMenuStack, so showFolder can move the whole row into the breadcrumb.
     */
    private Pane createCloudTabHeader() {
        final FilterBox filterEntry = cloudTable.getController();

        cloudNewProjectButton = create(PButton.class);
        cloudNewProjectButton.setButtonStyle(ButtonStyleClass.HIGH);
        cloudNewProjectButton.setText(Messages.getMessage("ControlPanel.newProject"));
        cloudNewProjectButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        cloudNewProjectButton.setContentDisplay(ContentDisplay.LEFT);
        cloudNewProjectButton.setPrefWidth(124);
        cloudNewProjectButton.setMinWidth(124);
        cloudNewProjectButton.setOnAction(event -> {
            NewProjectAction action = new NewProjectAction();
            // The project goes into the folder currently shown. If no folder is shown, it goes
            // into the folder found by the account's default project id.
            action.getParams().put(ParameterKeyType.FOLDER.name(),
                    cloudTable.getCurrentFolder() != null ? cloudTable.getCurrentFolder() : TeamworkManager.getInstance().getFolder(TeamworkManager.getInstance().getAccount().getDefaultProjectId()));
            action.setOrigin(ActionOriginEnum.PANE_CLOUD);
            action.executeNow();
        });
        cloudNewProjectButton.setPadding(new Insets(0, 3, 0, 0));

        moreMenuButton = create(MenuIconButton.class);
        moreMenuButton.setCompact(true);
        moreMenuButton.setOffset(0, 13);
        moreMenuButton.setIconSize(IconButtonSize.MEDIUM);
        moreMenuButton.applyTint(TintEffectFactory.TintEffectType.CONTROL_PANEL_MENU);
        moreMenuButton.setImageName(ImageResources.WIDGETS_MORE_MENU_ICON.name());

        // New folder shows the table's loading state while its asynchronous action runs.
        newFolderItem = new MenuGroup(Messages.getMessage("ControlPanel.project.newFolder"), null, false, null) {
                    @Override
                    protected EventHandler<ActionEvent> createActionHandler() {
                        return event -> {
                            final NewFolderAction action = new NewFolderAction();
                            action.executeAsync((Runnable) () -> cloudTable.setLoading(true), status -> cloudTable.setLoading(false));
                            action.executeNow();
                        };
                    }
                };
        moreMenuButton.addMenuItem(newFolderItem);

        // Go to trash opens the trash at its top level, with no folder.
        goToTrashItem = new MenuGroup(Messages.getMessage("ControlPanel.project.goToTrash"), null, false, null) {
                    @Override
                    protected EventHandler<ActionEvent> createActionHandler() {
                        return event -> {
                            showFolder(null, true);
                        };
                    }
                };
        moreMenuButton.addMenuItem(goToTrashItem);

        cloudMenuBox = create(VBox.class);
        cloudMenuBox.getStyleClass().add("menu-tab-box");
        cloudMenuBox.setAlignment(Pos.TOP_RIGHT);

        cloudMenuStack = create(StackPane.class);

        HBox cloudTabHeader = create(HBox.class);
        cloudTabHeader.getChildren().addAll(filterEntry, cloudNewProjectButton, moreMenuButton);
        HBox.setMargin(filterEntry, new Insets(0, 5, 0, 0));
        cloudTabHeader.setSpacing(5);
        cloudTabHeader.setAlignment(Pos.CENTER_RIGHT);
        cloudTabHeader.setPadding(new Insets(0, 3, 0, 0));

        cloudOverlay = create(StackPane.class);
        cloudOverlay.getStyleClass().add("overlay");
        NodeThemes.setVisibleManaged(cloudOverlay, false);

        cloudMenuStack.getChildren().addAll(cloudTabHeader, cloudOverlay);
        cloudMenuBox.getChildren().add(cloudMenuStack);
        return cloudMenuBox;
    }

    /**
     * A null folder without trash gives the root; a folder gives that folder; openTrash gives the
     * trash, with or without a folder. The title is set and the refresh listener is attached to a
     * new folder, or removed from the current folder when going back with null. All later layout
     * steps follow the view type that switchView actually produced, not the arguments.
     */
    public void showFolder(UsernoteProject folder, boolean openTrash) {
        getTitleLabel().setText(buildBreadcrumbText(folder, openTrash));
        getTitleLabel().setHighlightText("");

        if (folder != null) {
            folder.addListener(folderRefreshListener);
        } else if (cloudTable.getCurrentFolder() != null) {
            cloudTable.getCurrentFolder().removeListener(folderRefreshListener);
        }
        setDeleteAllVisible(openTrash);

        // switchView reports whether the view changed; the scroll position is reset only in that
        // case.
        final boolean changed = cloudTable.switchView(folder, openTrash);
        final CloudTableViewType viewType = cloudTable.getViewType();
        setBreadcrumbVisible(viewType != CloudTableViewType.ROOT);

        // The tabs are shown only at root; inside a folder or the trash the breadcrumb takes their
        // place, and the new-project button and menu are hidden in the trash.
        NodeThemes.setVisibleManaged(tabFolder, viewType == CloudTableViewType.ROOT);
        NodeThemes.setVisibleManaged(cloudNewProjectButton, viewType != CloudTableViewType.TRASH);
        NodeThemes.setVisibleManaged(moreMenuButton, viewType != CloudTableViewType.TRASH);
        if (newFolderItem != null) {
            newFolderItem.setVisible(viewType == CloudTableViewType.ROOT);
        }

        // Inside a folder or the trash the menu moves next to the breadcrumb
        if (viewType == CloudTableViewType.FOLDER || viewType == CloudTableViewType.TRASH) {
            // The contains check matters because JavaFX rejects a node added twice to the same
            // children list. Adding the stack to the other parent removes it from its old parent.
            if (!breadcrumbBox.getChildren().contains(cloudMenuStack)) {
                breadcrumbBox.getChildren().add(cloudMenuStack);
            }
        } else if (viewType == CloudTableViewType.ROOT && !cloudMenuBox.getChildren().contains(cloudMenuStack)) {
            cloudMenuBox.getChildren().add(cloudMenuStack);
        }

        // The title box keeps a 10-pixel bottom margin at root and none in folder or trash views.
        VBox.setMargin(getTitleBox(), new Insets(0, 0, viewType == CloudTableViewType.ROOT ? 10 : 0, 0));

        if (changed) {
            getScrollBar().setValue(0);
        }
    }

    /**
     * Showing or hiding the box also recomputes whether its button is enabled.
     */
    private void setDeleteAllVisible(boolean visible) {
        NodeThemes.setVisibleManaged(deleteAllBox, visible);
        updateDeleteAllState();
    }

    /**
     * Acts only when the wanted state differs from the back link's current visibility. The style
     * class is removed from both nodes first, so the add below never leaves a duplicate.
     */
    private void setBreadcrumbVisible(boolean visible) {
        if (visible != backLink.isVisible()) {
            getTitleLabel().setHighlightText("");
            getTitleLabel().getStyleClass().remove(BREADCRUMB_VISIBLE_STYLE);
            tabFolder.getStyleClass().remove(BREADCRUMB_VISIBLE_STYLE);

            if (visible) {
                NodeThemes.setVisibleManaged(backLink, true);
                NodeThemes.setVisibleManaged(separatorLabel, true);
                tabFolder.setBreadcrumbMode(true);
                getTitleLabel().getStyleClass().add(BREADCRUMB_VISIBLE_STYLE);
                tabFolder.getStyleClass().add(BREADCRUMB_VISIBLE_STYLE);
            } else {
                NodeThemes.setVisibleManaged(backLink, false);
                NodeThemes.setVisibleManaged(separatorLabel, false);
                tabFolder.setBreadcrumbMode(false);
                getTitleLabel().getStyleClass().remove(BREADCRUMB_VISIBLE_STYLE);
                tabFolder.getStyleClass().remove(BREADCRUMB_VISIBLE_STYLE);
            }

        }
    }

    /**
     * For the trash the trash label is used, followed by "/" and the folder name when a folder is
     * given; a folder named Drafts gives "<trash label>/Drafts". At root the section title is
     * used; for a folder, its name.
     */
    private String buildBreadcrumbText(UsernoteProject currentFolder, boolean trashTable) {
        if (trashTable) {
            return Messages.getMessage("ControlPanel.project.trashedProjects")
                    + (currentFolder == null ? "" : "/" + currentFolder.getName());

        } else if (currentFolder == null) {
            return getTitleText();
        } else {
            return currentFolder.getName();
        }
    }

    /**
     * Index 0 is the cloud tab, the first tab added in createTabFolder.
     */
    public void selectCloudTab() {
        tabFolder.getSelectionModel().select(0);
    }

    /**
     * Without hover the menu items and the empty-trash button are disabled; the button also stays
     * disabled while the trash is empty. Cloud rows count as focused only when this section has
     * focus and the cloud tab is selected.
     */
    @Override
    protected void onContentChanged(boolean usersHovers, ControlPanelContentEnum focusSection) {
        if (newFolderItem != null) {
            newFolderItem.getMenuItem().setDisable(!usersHovers);
        }

        goToTrashItem.getMenuItem().setDisable(!usersHovers);

        deleteAllButton.setDisable(TeamworkManager.getInstance().getTrashedProjects().isEmpty() || !usersHovers);

        cloudTable.applyRowState(usersHovers, focusSection == ControlPanelContentEnum.MY_PROJECTS
                && tabFolder.getSelectionModel().getSelectedIndex() == 0);
    }

    /**
     * Clears both filters and binds whichever table is visible, so stale filter text never carries
     * over when the pane reopens.
     */
    @Override
    public void onShown() {
        localTable.getController().clearFilter();
        cloudTable.getController().clearFilter();
        bindTable(cloudTable.isVisible() ? cloudTable : localTable);
    }

    /**
     * Refreshes the cloud rows when the section loses selection.
     */
    @Override
    protected void onDeselected() {
        cloudTable.refreshRows();
    }

    /**
     * Disabled when the trash is empty or when the user-note connection is down.
     */
    private void updateDeleteAllState() {
        deleteAllButton.setDisable(TeamworkManager.getInstance().getTrashedProjects().isEmpty()
                || !UserNoteManager.getInstance().getConnectionStatusController().isConnected());
    }

}
