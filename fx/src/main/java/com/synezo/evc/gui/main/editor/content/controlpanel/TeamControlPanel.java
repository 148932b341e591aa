/*
 * Control-panel page for team users and groups. Two table panes share the content column, and a
 * tab folder in the pinnable box decides which of them is visible. A third, disabled tab carries a
 * header graphic with the active table's filter box, its create button and a licence bar, and that
 * bar is moved between the users and groups headers on every switch. TeamworkManager refresh
 * events push fresh users, groups or licence counts into the panes. buildTabs must run before
 * buildPinnableBox, which reads both panes, and initialize relies on the overlays and the tab
 * folder that those two create.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.controlpanel.group.NewGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.SetGroupMembersAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.AddUserAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.GroupTablePane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.TeamTablePane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernoteclient.UsernoteClient;

import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class TeamControlPanel extends ControlPanelContentPane {

    private PTabFolder tabFolder;
    private PLabel editorCountLabel;
    private PButton newUserButton;
    private PButton newGroupButton;
    /**
     * Inner bar holding only the licence labels. The wrapper that also holds addEditorsLink is a
     * separate node, and the wrapper is what moves between headers.
     */
    private HBox editorsBox;
    private LinkLabel addEditorsLink;

    private TeamTablePane usersPane;
    private GroupTablePane groupsPane;

    /**
     * Overlays stacked over each header's buttons, shown only when the perspective has no user
     * management.
     */
    private StackPane usersOverlay;
    private StackPane groupsOverlay;

    private SimpleBooleanProperty loaded = new SimpleBooleanProperty(false);

    @Override
    public String getTitleText() {
        return Messages.getMessage("ControlPanel.team");
    }

    @Override
    public boolean isTabbed() {
        return false;
    }

    @Override
    public void initialize() {
        super.initialize();

        // Each refresh event names what changed, so only the matching pane or the licence count is
        // reloaded.
        TeamworkManager.getInstance().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                if (event.getPropertyName() == "CloudDataRefreshUsers") {
                    usersPane.updateEntries(TeamworkManager.getInstance().getAccount().getUsers());
                } else if (event.getPropertyName() == "CloudDataRefreshGroups") {
                    groupsPane.updateEntries(TeamworkManager.getInstance().getGroups());
                } else if (event.getPropertyName() == "CloudDataRefreshRemainingEditors") {
                    refreshEditorCount();
                }
            }
        });

        // Without user management, both panes show an upgrade overlay and the header overlays
        // cover the filter and create buttons.
        if (!Application.instance.getPerspective().hasUserManagement()) {
            usersPane.setUpgradeOverlay(true);
            NodeThemes.setVisibleManaged(usersOverlay, true);

            groupsPane.setUpgradeOverlay(true);
            NodeThemes.setVisibleManaged(groupsOverlay, true);
        }

        usersPane.getTable().getItems().addListener(createRefreshListener(tabFolder));
        groupsPane.getTable().getItems().addListener(createRefreshListener(tabFolder));
    }

    @Override
    protected void buildTabs() {
        // The users pane starts visible and the groups pane hidden, which matches the users header
        // being the initial blank-tab graphic.
        usersPane = ComponentFactory.create(TeamTablePane.class);
        usersPane.setOrigin(ActionOriginEnum.PANE_TEAM_USERS);

        groupsPane = ComponentFactory.create(GroupTablePane.class);
        NodeThemes.setVisibleManaged(groupsPane, false);
        groupsPane.setOrigin(ActionOriginEnum.PANE_TEAM_GROUP);

        getContentColumn().getChildren().addAll(usersPane, groupsPane);
    }

    @Override
    protected void buildPinnableBox() {
        super.buildPinnableBox();

        tabFolder = createTabFolder();

        // Both panes' header tables sit below the tab folder in the pinnable box.
        getPinnableBox().getChildren().addAll(
                tabFolder,
                usersPane.getHeaderTable(),
                groupsPane.getHeaderTable()
        );
    }

    private PTabFolder createTabFolder() {
        PTabFolder tabFolder = ComponentFactory.create(PTabFolder.class);
        tabFolder.setTabSpacing(0);
        tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
        tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabFolder.setAnimated(false);
        tabFolder.applyFolderStyle();

        VBox.setVgrow(tabFolder, Priority.ALWAYS);

        PTabItem usersTab = ComponentFactory.create(PTabItem.class);
        usersTab.setText(Messages.getMessage("ControlPanel.usersTab"));

        PTabItem groupsTab = ComponentFactory.create(PTabItem.class);
        groupsTab.setText(Messages.getMessage("ControlPanel.groupsTab"));

        // The blank tab can never be selected. It exists only to show the active header graphic in
        // the tab strip.
        PTabItem blankTab = ComponentFactory.create(PTabItem.class);
        blankTab.setForceSaveCloseArea(false);
        blankTab.setDisable(true);
        blankTab.getStyleClass().add("menu-tab");
        blankTab.getStyleClass().add("control-panel-tab");

        // This local name shadows the field. Here it is the wrapper with the link, while the field
        // keeps the inner label bar that onDeselected toggles.
        HBox editorsBox = createEditorsBar();
        Pane usersTabHeader = createUsersTabHeader();
        Pane groupsTabHeader = createGroupsTabHeader();

        // Both headers follow the folder's theme, including the one currently detached from the
        // blank tab.
        NodeThemes.getThemeProperty(tabFolder).addListener((observableValue, oldTheme, newTheme) -> {
            NodeThemes.setTheme(usersTabHeader, newTheme);
            NodeThemes.setTheme(groupsTabHeader, newTheme);
        });

        // Headers take the folder width minus 123 px; for example, a 900 px folder gives 777 px
        // headers. Resizing is skipped until the blank tab has a graphic.
        tabFolder.widthProperty().addListener((observableValue, oldWidth, newWidth) -> {
            if (newWidth != null && blankTab.getGraphic() != null) {
                int newPrefWidth = newWidth.intValue() - 123;
                usersTabHeader.setPrefWidth(newPrefWidth);
                groupsTabHeader.setPrefWidth(newPrefWidth);
            }
        });

        tabFolder.getTabs().addAll(usersTab, groupsTab, blankTab);
        // The users tab shows the users pane. Any other selection, in practice the groups tab
        // because the blank tab is disabled, shows the groups pane.
        tabFolder.getSelectionModel().selectedItemProperty().addListener((observableValue, oldTab, newTab) -> {
            NodeThemes.setVisibleManaged(usersPane, newTab == usersTab);
            NodeThemes.setVisibleManaged(groupsPane, newTab != usersTab);

            if (newTab == usersTab) {
                ((Pane) ((Pane) usersTabHeader.getChildren().get(0)).getChildren().get(0)).getChildren().add(editorsBox);
                blankTab.setGraphic(usersTabHeader);

                // The filter is cleared on every switch, so the newly shown table starts
                // unfiltered.
                usersPane.getController().clearFilter();

                addTab(usersPane);
            } else {
                ((Pane) ((Pane) groupsTabHeader.getChildren().get(0)).getChildren().get(0)).getChildren().add(editorsBox);
                blankTab.setGraphic(groupsTabHeader);

                groupsPane.getController().clearFilter();

                addTab(groupsPane);
            }
        });

        ((Pane) ((Pane) usersTabHeader.getChildren().get(0)).getChildren().get(0)).getChildren().add(editorsBox);
        blankTab.setGraphic(usersTabHeader);

        return tabFolder;
    }

    private HBox createEditorsBar() {
        editorsBox = ComponentFactory.create(HBox.class);
        editorsBox.setSpacing(2);
        editorsBox.setPadding(new Insets(0, 0, 0, 12));
        editorsBox.setPrefHeight(30);
        editorsBox.setAlignment(Pos.CENTER_RIGHT);


        PLabel availableEditorsLabel = ComponentFactory.create(PLabel.class);
        availableEditorsLabel.setText(Messages.getMessage("ControlPanel.team.availableEditors"));
        availableEditorsLabel.setTextFill(Color.WHITE);
        // The caption grows, pushing the count label to the right edge of the bar.
        HBox.setHgrow(availableEditorsLabel, Priority.ALWAYS);

        editorCountLabel = ComponentFactory.create(PLabel.class);
        editorCountLabel.setAlignment(Pos.CENTER);
        editorCountLabel.setTextFill(Color.WHITE);

        editorsBox.getChildren().addAll(availableEditorsLabel, editorCountLabel);

        addEditorsLink = ComponentFactory.create(LinkLabel.class);
        addEditorsLink.setText(Messages.getMessage("ControlPanel.team.addEditors"));
        HBox.setMargin(addEditorsLink, new Insets(0, 0, 0, 7));

        addEditorsLink.setOnMouseClicked(event -> {
            // Opens the account's administration page, where editors are added, in the external
            // browser.
            BrowserUtils.openUrl(UsernoteClient.getInstance().getAccountSettingsURL());
        });

        HBox editorBox = ComponentFactory.create(HBox.class);
        editorBox.getChildren().addAll(editorsBox, addEditorsLink);
        editorBox.setAlignment(Pos.CENTER_RIGHT);
        // The bar grows inside the wrapper, so the add-editors link stays at the right edge.
        HBox.setHgrow(editorsBox, Priority.ALWAYS);
        return editorBox;
    }

    private Pane createUsersTabHeader() {
        // The pane's controller is a FilterBox node, and it is placed directly in this header's
        // buttons row.
        FilterBox filterBox = usersPane.getController();

        newUserButton = ComponentFactory.create(PButton.class);
        newUserButton.setButtonStyle(ButtonStyleClass.HIGH);
        newUserButton.setText(Messages.getMessage("ControlPanel.newUser"));
        newUserButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        newUserButton.setContentDisplay(ContentDisplay.LEFT);
        newUserButton.setPrefWidth(108);

        newUserButton.setOnMouseClicked(e -> {
            AddUserAction addUserAction = new AddUserAction();
            addUserAction.setOrigin(ActionOriginEnum.PANE_TEAM_USERS);
            // The first callback switches the users pane to its loading state and the second
            // clears it when the action reports a status; executeNow then starts the action.
            addUserAction.executeAsync(() -> {
                usersPane.setLoading(true);
            }, (status) -> {
                usersPane.setLoading(false);
            });
            addUserAction.executeNow();
        });

        VBox vbox = ComponentFactory.create(VBox.class);
        vbox.getStyleClass().add("menu-tab-box");
        vbox.setAlignment(Pos.TOP_RIGHT);

        StackPane stackPane = ComponentFactory.create(StackPane.class);

        HBox buttons = ComponentFactory.create(HBox.class);
        buttons.setSpacing(5);
        buttons.getChildren().addAll(filterBox, newUserButton);
        HBox.setMargin(filterBox, new Insets(0, 5, 0, 0));
        buttons.setAlignment(Pos.CENTER_RIGHT);

        usersOverlay = ComponentFactory.create(StackPane.class);
        usersOverlay.getStyleClass().add("overlay");
        NodeThemes.setVisibleManaged(usersOverlay, false);

        stackPane.getChildren().addAll(buttons, usersOverlay);

        vbox.getChildren().add(stackPane);
        return vbox;
    }

    private Pane createGroupsTabHeader() {
        FilterBox filterBox = groupsPane.getController();

        newGroupButton = ComponentFactory.create(PButton.class);
        newGroupButton.setButtonStyle(ButtonStyleClass.HIGH);
        newGroupButton.setText(Messages.getMessage("ControlPanel.newGroup"));
        newGroupButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        newGroupButton.setContentDisplay(ContentDisplay.LEFT);
        newGroupButton.setPrefWidth(118);

        newGroupButton.setOnMouseClicked(e -> {
            NewGroupAction newGroupAction = new NewGroupAction();
            newGroupAction.setOrigin(ActionOriginEnum.PANE_TEAM_GROUP);
            newGroupAction.executeAsync(() -> {
                        groupsPane.setLoading(true);
                    }, (status) -> {
                        groupsPane.setLoading(false);
                        // Only a successful group creation goes on to choosing members for the new
                        // group, again bracketed by the loading state.
                        if (status.isOK()) {
                            SetGroupMembersAction setGroupMembersAction = new SetGroupMembersAction(newGroupAction.getGroup());
                            setGroupMembersAction.executeAsync(() -> {
                                        groupsPane.setLoading(true);
                                    }, (setGroupMembersActionActionStatus) -> {
                                        groupsPane.setLoading(false);
                                    }
                            );
                            setGroupMembersAction.executeNow();
                        }
                    }
            );
            newGroupAction.executeNow();
        });

        VBox vbox = ComponentFactory.create(VBox.class);
        vbox.getStyleClass().add("menu-tab-box");
        vbox.setAlignment(Pos.TOP_RIGHT);

        StackPane stackPane = ComponentFactory.create(StackPane.class);

        HBox buttons = ComponentFactory.create(HBox.class);
        buttons.setSpacing(5);
        HBox.setMargin(filterBox, new Insets(0, 5, 0, 0));
        buttons.getChildren().addAll(filterBox, newGroupButton);
        buttons.setAlignment(Pos.CENTER_RIGHT);

        groupsOverlay = ComponentFactory.create(StackPane.class);
        groupsOverlay.getStyleClass().add("overlay");
        NodeThemes.setVisibleManaged(groupsOverlay, false);

        stackPane.getChildren().addAll(buttons, groupsOverlay);

        vbox.getChildren().add(stackPane);
        return vbox;
    }

    private void refreshEditorCount() {
        // The defaults leave the label showing "-" if reading the account throws.
        String remainingEditors = "-";
        String totalEditors = "";
        try {
            remainingEditors = TeamworkManager.getInstance().getAccount().getAvailableLicenses() + "";
            totalEditors = TeamworkManager.getInstance().getAccount().getTotalLicenses() + "";
        } catch (Exception e) {
            //Couldn't update editor count
        }

        String label;
        // Both counts must be plain digit strings. For example, 3 available of 10 total shows "3 /
        // 10", while a count of -1 fails the pattern and shows "-".
        if (remainingEditors.matches("[0-9]+") && totalEditors.matches("[0-9]+")) {
            label = remainingEditors + " / " + totalEditors;
        } else {
            label = "-";
        }
        final String labelText = label;
        // The counts are read on the calling thread, and only the label update is posted to the FX
        // thread.
        ThreadUtils.runOnFxThread(false, () -> {
            editorCountLabel.setText(labelText);
        });

    }

    @Override
    protected void onContentChanged(boolean show, ControlPanelContentEnum contentEnum) {
        // When show is false, both create buttons are disabled.
        newUserButton.setDisable(!show);
        newGroupButton.setDisable(!show);

        // Rows are active only for the pane whose tab is selected while TEAM content is shown:
        // index 0 is users and index 1 is groups.
        usersPane.applyRowState(show, contentEnum == ControlPanelContentEnum.TEAM && tabFolder.getSelectionModel().getSelectedIndex() == 0);
        groupsPane.applyRowState(show, contentEnum == ControlPanelContentEnum.TEAM && tabFolder.getSelectionModel().getSelectedIndex() == 1);

        // Hidden content drops the licence count, and the next remaining-editors refresh event
        // fills it in again.
        if (!show) {
            editorCountLabel.setText("-");
        }
    }

    @Override
    protected void onDeselected() {
        // New groups need a logged-in user, the licence bar needs a team admin who is not on site,
        // and the add-editors link needs a logged-in team admin.
        NodeThemes.setVisibleManaged(newGroupButton, UsernotePermissions.getInstance().isCurrentUserLoggedIn());
        NodeThemes.setVisibleManaged(
                editorsBox,
                Application.instance.getAccount().isTeamAdmin() && !LoginSession.isOnSite()
        );
        NodeThemes.setVisibleManaged(
                addEditorsLink,
                UsernotePermissions.getInstance().isCurrentUserLoggedIn() && Application.instance.getAccount().isTeamAdmin()
        );
        usersPane.refreshRows();
        groupsPane.refreshRows();
    }

    public TeamTablePane getUsersPane() {
        return usersPane;
    }

    @Override
    public void onShown() {
        usersPane.getController().clearFilter();
        groupsPane.getController().clearFilter();

        // Passes whichever pane is visible to addTab, so returning to the page keeps the last
        // chosen tab.
        addTab(groupsPane.isVisible() ? groupsPane : usersPane);
    }
}
