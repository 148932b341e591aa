/*
 * Shares a teamwork prototype with users. setData loads the invited users, the invite candidates,
 * the prototype and an editable flag; addGridPane then builds the picker, the invited list, a Done
 * footer and a link box. Candidates and shown rows form two pools: adding a row takes the user out
 * of usersToInvite and removing it returns them. When not editable, the picker, rows and link box
 * are disabled and the list is dimmed and blurred. createEmptyData turns the rows left in the list
 * into the invited-user result.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkResendInviteAction;
import com.synezo.evc.gui.main.dialogs.users.UserListPane;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ShareWithUsersDialogPane extends UserListPane {

  /**
   * Users invited before the dialog opened; rows for them get a resend-invite menu item.
   */
  private List<UserShareEntry> invitedUsers = new ArrayList<>();
  private List<UserShareEntry> usersToInvite = new ArrayList<>();
  private TeamworkPrototype teamwork;
  /**
   * Read during layout and row creation, so setData must supply it before addGridPane runs.
   */
  private Boolean editable;

  private UserAdderBox userListPane;

  public ShareWithUsersDialogPane() {

    this.setPrefSize(551, 500);
    getStyleClass().add("share-users-dialog");
  }

  @Override
  public void setData(OperationParameters data) {

    super.setData(data);

    this.loadUsers(ParameterKeyType.USERS_BEAN_INVITED_LIST.name(),
      this.invitedUsers, data);
    this.loadUsers(ParameterKeyType.USERS_BEAN_TO_INVITE_LIST.name(),
      this.usersToInvite, data);

    this.teamwork =
      data.get(TeamworkPrototype.class, ParameterKeyType.TEAMWORK_PROTOTYPE.name());
    this.editable = data.get(Boolean.class, ParameterKeyType.EDITABLE.name());
  }

  @Override
  public OperationParameters createEmptyData() {

    OperationParameters data = super.createEmptyData();

    List<UserShareEntry> shownInvites =
      UserShareEntry.getUserEntries(this.listBox);
    // Only rows still in listBox are returned, so removed users drop out of the share.
    List<?> invited = new ShareUsersMapper().toPairs
      (shownInvites);

    data
      .put(ParameterKeyType.USERNOTE_INVITED_USERS.name(), invited);

    return data;
  }

  @Override
  protected void addBodyContent() {

    this.setTitleText(Messages.getMessage("ShareWithUsersDialog.title"));
  }

  @Override
  public PGridPane addGridPane(VBox mainContentPane) {
    this.setPrefSize(551, 500);
    PGridPane content = super.addGridPane(mainContentPane);

    VBox.setMargin(content, new Insets(20, 0, 0, 0));

    VBox contentBox = ComponentFactory.create(VBox.class);
    VBox.setVgrow(contentBox, Priority.ALWAYS);

    VBox userBox = ComponentFactory.create(VBox.class);
    userBox.setPadding(new Insets(0, 5, 0, 20));
    contentBox.getChildren().add(userBox);
    ControlFactory.createNode(Region.class);
    // createUserList must come before bindBoundsListener, which listens on userListPane's bounds.
    this.createUserList(userBox);

    this.buildLayout(userBox, this.invitedUsers);

    this.addFooterButtons(userBox);

    this.emptyStatePane.setActionOrigin(ActionOriginEnum.DIALOG_SHARE_PROJECT);
    ShareLinkBox linkBox = ComponentFactory.create(ShareLinkBox.class);
    linkBox.setPrototype(this.teamwork);
    // The link box follows the same editable flag as the picker and the rows.
    linkBox.setDisable(!this.editable);
    linkBox.setEmbedded(true);
    linkBox.getStyleClass().add("share-users-get-link-box");
    linkBox.setMinHeight(101);
    linkBox.setPrefHeight(101);
    linkBox.setMinWidth(504);
    linkBox.setPadding(new Insets(0, 20, 0, 20));
    VBox.setMargin(linkBox, new Insets(20, 0, 0, 0));
    contentBox.getChildren().add(linkBox);

    this.bindBoundsListener();

    content.getChildren().addAll(contentBox);

    return content;
  }

  @Override
  protected void bindBoundsListener() {

    super.bindBoundsListener();
    this.userListPane.boundsInLocalProperty().addListener((o, oldVal, newVal) -> this.onContentBoundsChanged());
  }

  /**
   * Uses the same sizing as the group dialog but from a 500-pixel base. For example, a 220-pixel
   * list under the scroll maximum and a 40-pixel picker give 500 + (220 - 159) + 0 = 561.
   */
  @Override
  protected void onContentBoundsChanged() {

    double listSize =
      Math.min(this.listBox.getBoundsInLocal().getHeight(),
        this.scrollPane.getMaxHeight());
    double addHeight =
      this.userListPane.getAddBoxHeight();

    double growth = Math.max(0d, listSize - this.getBaseListHeight());
    double addGrowth = Math.max(0d, addHeight - 40);
    this.setPrefHeight(500 + addGrowth + growth);
    this.getScene().getWindow().setHeight(500 + addGrowth + growth);
  }

  private void createUserList(VBox content) {

    this.userListPane = ComponentFactory.create(UserAdderBox.class);
    this.userListPane.ensureBuilt();

    // Returns a sorted copy of the candidates, so the picker cannot change usersToInvite.
    this.userListPane.setExistingUsersSupplier(() -> {
      List<UserShareEntry> existingUsers =
        new ArrayList<>(this.usersToInvite);
      existingUsers.sort(UserShareEntry.getComparator());

      return existingUsers;
    });
    // Skips null users and users already shown; every addition goes to the end of the list.
    this.userListPane.setOnUsersChanged(newUsers -> {
      List<UserShareEntry> prevUsers =
        UserShareEntry.getUserEntries(this.listBox);

      for (UserShareEntry newUser : newUsers) {
        if (newUser != null && !prevUsers.contains(newUser)) {
          this.addUserRow(newUser);
        }
      }
    });
    // Gives the picker a fresh copy of the users already listed.
    this.userListPane.setSelectedUsersSupplier(() -> new ArrayList<>(UserShareEntry.getUserEntries(this.listBox)));

    content.getChildren().add(this.userListPane);
    // Disabled when not editable; editable must already be set by setData at this point.
    this.userListPane.setDisable(!this.editable);
  }

  @Override
  protected void addUserRow(UserShareEntry newUser) {

    // New rows follow the editable flag, and removing a row puts the user back among the
    // candidates.
    ShareTableEntry newEntry = ComponentFactory.create(ShareTableEntry.class);
    newEntry.setDisable(!this.editable);
    newEntry.setEntry(newUser);
    newEntry.setOnRemove(() -> {
      this.listBox.getChildren().remove(newEntry);
      this.usersToInvite.add(newEntry.getEntry());
    });

    // Only users loaded as invited get a resend item on the row's menu; users picked during this
    // session do not, because invitedUsers is not updated here.
    if (this.invitedUsers.contains(newUser)) {
      TeamworkResendInviteAction action =
        new TeamworkResendInviteAction(this.teamwork.getId(),
          newUser.getUserId());
      ActionMenuItem item = new ActionMenuItem(
        Messages.getMessage("ShareWithUsersDialog.UserEntryResend"), "",
        false, KeyCombination.NO_MATCH, action);

      newEntry.getRemoveButton().addMenuItem(item);
    }

    // Keeps the picker from offering a user who is already listed.
    this.usersToInvite.remove(newUser);

    this.listBox.getChildren().add(newEntry);
  }

  @Override
  protected void buildLayout(VBox content, List<UserShareEntry> users) {
    super.buildLayout(content, users);

    // Lists that are not editable are shown at 25% opacity with a 2.2 blur, and the empty state
    // pane is shown only in that case.
    this.scrollPane.setOpacity(this.editable ? 1 : 0.25);
    this.scrollPane
      .setEffect(this.editable ? null
        : ControlPanelUtils
        .createBlur(2.2));
    NodeThemes.setVisibleManaged(this.emptyStatePane, !this.editable);
  }

  /**
   * Builds a right-aligned footer holding Done. When not editable, Done closes with index 1, the
   * same index used for Close.
   */
  private void addFooterButtons(VBox userBox) {

    HBox footerBox = ComponentFactory.create(HBox.class);

    footerBox.setAlignment(Pos.CENTER_LEFT);
    footerBox.setPadding(new Insets(27, 14, 0, 0));

    Region spacer = ComponentFactory.create(Region.class);

    HBox.setHgrow(spacer, Priority.ALWAYS);

    PButton closeButton = ComponentFactory.create(PButton.class);
    closeButton.getStyleClass().add("share-users-close");
    closeButton.setText(Messages.getMessage("ShareWithUsersDialog.Close"));
    closeButton.setPrefSize(89, 30);
    closeButton.setButtonStyle(ButtonStyleClass.TRANSPARENT);
    closeButton.setTextAlignment(TextAlignment.CENTER);
    closeButton.setStyle("-fx-padding: 5 8 5 8;");
    closeButton.setOnAction(event -> this.closeWithConfirm(1));

    PButton doneButton = ComponentFactory.create(PButton.class);
    doneButton.getStyleClass().add(("share-users-done"));
    doneButton.setPrefSize(89, 30);
    doneButton.setButtonStyle(ButtonStyleClass.HIGH);
    doneButton.setTextAlignment(TextAlignment.CENTER);
    doneButton.setStyle("-fx-padding: 5 8 5 8;");
    doneButton.setText(Messages.getMessage("ShareWithUsersDialog.Done"));
    if (this.editable) {
      doneButton.setOnAction(event -> this.closeWithConfirm(0));
    } else {
      doneButton.setOnAction(event -> this.closeWithConfirm(1));
    }

    footerBox.getChildren().addAll(spacer, doneButton);

    userBox.getChildren().add(footerBox);
  }

  @Override
  public HBox createButtonBar(VBox mainContent) {

    // Replaces the standard button bar with an empty HBox; the footer holds the Done button
    // instead.
    this.buttonBar = ControlFactory.createNode(HBox.class);

    return this.buttonBar;
  }

  @Override
  protected List<String> getExtraStylesheets() {

    List<String> sheets = new ArrayList<>();
    sheets.add(AppPaths.getCssUrl("dialog/share-dialog.css"));

    return sheets;
  }

  /**
   * Base height of the invited list; only list growth beyond 159 pixels enlarges the window.
   */
  @Override
  protected double getBaseListHeight() {

    return 159;
  }

  /**
   * Roles for a shared user. name is a fixed English label, and comboMessage is the picker text,
   * empty for OWNER. The messages are looked up once, when the enum is initialised.
   */
  public enum UserRole {
    OWNER("Owner", ""),
    EDITOR("Editor",
      Messages.getMessage("ShareWithUsersDialog.AddRoleComboEditor")),
    VIEWER("Viewer",
      Messages.getMessage("ShareWithUsersDialog.AddRoleComboViewer"));

    private String name;
    private String comboMessage;

    UserRole(String name, String comboMessage) {

      this.name = name;
      this.comboMessage = comboMessage;
    }

    public String getName() {

      return this.name;
    }

    public String getComboMessage() {

      return this.comboMessage;
    }
  }
}
