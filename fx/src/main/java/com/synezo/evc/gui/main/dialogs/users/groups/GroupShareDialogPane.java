/*
 * Lets the user edit a group's members. setData loads the members and the invite candidates,
 * addGridPane builds a picker above the member list along with an empty placeholder, and
 * createEmptyData turns the shown rows back into usernote users. Users move between two pools:
 * adding a row takes the user out of usersToInvite and removing the row puts them back, so the
 * picker only offers non-members. setData must run before addGridPane, because the layout reads
 * groupUsers. The window height follows content size through onContentBoundsChanged.
 */
package com.synezo.evc.gui.main.dialogs.users.groups;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.controlpanel.ControlPanelBannerDialog;
import com.synezo.evc.gui.main.dialogs.users.UserListPane;
import com.synezo.evc.gui.main.dialogs.users.GroupRowItem;
import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.dialogs.users.share.ShareTableEntry;
import com.synezo.evc.gui.main.dialogs.users.share.ShareUsersMapper;
import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane;
import com.synezo.evc.gui.main.dialogs.users.share.UserAdderBox;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class GroupShareDialogPane extends UserListPane {

  /**
   * Members read from USERNOTE_GROUP_USERS with owners sorted first; after layout, the rows in
   * listBox hold the edited state instead.
   */
  private List<UserShareEntry> groupUsers;
  /**
   * Candidates offered by the picker; it shrinks as rows are added and grows again when a row is
   * removed.
   */
  private List<UserShareEntry> usersToInvite;
  protected UserAdderBox userListPane;
  protected VBox groupBox;
  protected ControlPanelBannerDialog emptyPlaceholder;
  protected String name;

  public GroupShareDialogPane() {

    this.setPrefSize(510, 400);
    getStyleClass().add("share-users-dialog");
  }

  @Override
  protected void addBodyContent() {

    super.setTitleText(Messages.getMessage("ViewGroupDialog.TitleEdit"));
  }

  @Override
  public void setData(OperationParameters data) {

    super.setData(data);

    this.groupUsers =
      data.get(List.class, ParameterKeyType.USERNOTE_GROUP_USERS.name());
    new UserEntryMapper().sortOwnersFirst(this.groupUsers);

    this.usersToInvite =
      data.getOrDefault(List.class, ParameterKeyType.USERS_BEAN_TO_INVITE_LIST.name(),
        new ArrayList<>());
    // Drops current members from the candidates by equals(), so nobody is offered who is already
    // in the group.
    this.usersToInvite.removeAll(this.groupUsers);

    this.name = data.get(String.class, ParameterKeyType.NAME.name());
  }

  @Override
  public PGridPane addGridPane(VBox mainContentPane) {

    PGridPane content = super.addGridPane(mainContentPane);

    VBox.setMargin(content, new Insets(0, 0, 0, 20));

    this.groupBox = ComponentFactory.create(VBox.class);
    VBox.setVgrow(this.groupBox, Priority.ALWAYS);
    PGridPane.setHgrow(this.groupBox, Priority.ALWAYS);
    // createUserList must run before bindBoundsListener, which attaches to userListPane's bounds
    // and would otherwise find it null.
    this.createUserList(this.groupBox);

    this.buildLayout(this.groupBox, this.groupUsers);

    this.bindBoundsListener();

    content.getChildren().addAll(groupBox);

    this.emptyPlaceholder = ComponentFactory.create(ControlPanelBannerDialog.class);
    this.emptyPlaceholder.setMaxWidth(424);
    this.emptyPlaceholder
      .setNormalContent(Messages.getMessage("ViewGroupEdit.Empty"), "",
        ImageResources.CONTROL_PANEL_EMPTY_TEAM);

    // The placeholder and scrollPane start in opposite states based on groupUsers, and the
    // listener below keeps them opposite; for example, removing the last row hides the scroll pane
    // and shows the placeholder.
    NodeThemes.setVisibleManaged(this.emptyPlaceholder, this.groupUsers.isEmpty());
    VBox.setMargin(this.emptyPlaceholder, new Insets(60, 0, 0, 0));
    this.groupBox.getChildren().addAll(this.emptyPlaceholder);

    NodeThemes.setVisibleManaged(this.scrollPane, !this.groupUsers.isEmpty());
    this.listBox.getChildren().addListener((InvalidationListener) change -> {
      boolean noEntries = this.listBox.getChildren().isEmpty();
      NodeThemes.setVisibleManaged(this.scrollPane, !noEntries);
      NodeThemes.setVisibleManaged(this.emptyPlaceholder, noEntries);
    });

    return content;
  }

  @Override
  protected void bindBoundsListener() {

    super.bindBoundsListener();
    // Growth of the picker, such as more picked users, resizes the dialog too, not only growth of
    // the member list.
    this.userListPane.boundsInLocalProperty().addListener((o, oldVal, newVal) -> this.onContentBoundsChanged());
  }

  private void createUserList(VBox content) {

    this.userListPane = ComponentFactory.create(GroupUserListPane.class);
    VBox.setMargin(this.userListPane, new Insets(20, 0, 0, 0));

    // Returns a sorted copy, so the picker cannot reorder or change usersToInvite itself.
    this.userListPane.setExistingUsersSupplier(() -> {
      List<UserShareEntry> existingUsers =
        new ArrayList<>(this.usersToInvite);
      existingUsers.sort(UserShareEntry.getComparator());

      return existingUsers;
    });
    // Skips null users and users already shown. Owners are inserted at the top so the owners-first
    // order from setData still holds.
    this.userListPane.setOnUsersChanged(newUsers -> {
      List<UserShareEntry> prevUsers =
        UserShareEntry.getUserEntries(this.listBox);

      for (UserShareEntry newUser : newUsers) {
        if (newUser != null && !prevUsers.contains(newUser)) {
          if (newUser.getOriginalRole().equals(
            ShareWithUsersDialogPane.UserRole.OWNER)) {
            this.addUserAt(0, newUser);
          } else {
            this.addUserRow(newUser);
          }
        }
      }
    });

    content.getChildren().add(this.userListPane);
  }

  /**
   * pos must lie between 0 and the current row count, or the children list's add throws
   * IndexOutOfBoundsException.
   */
  protected void addUserAt(int pos, UserShareEntry newUser) {

    ShareTableEntry newEntry = this.createUserEntry(newUser);

    this.listBox.getChildren().add(pos, newEntry);
  }

  @Override
  protected void addUserRow(UserShareEntry newUser) {

    ShareTableEntry newEntry = this.createUserEntry(newUser);

    this.listBox.getChildren().add(newEntry);
  }

  /**
   * Builds a group row and moves the user out of usersToInvite; the row's remove handler reverses
   * both steps, detaching the row and returning the user to the candidates.
   */
  private ShareTableEntry createUserEntry(UserShareEntry newUser) {

    ShareTableEntry newEntry = ComponentFactory.create(GroupRowItem.class);
    newEntry.setEntry(newUser);
    newEntry.setOnRemove(() -> {
      this.listBox.getChildren().remove(newEntry);
      this.usersToInvite.add(newEntry.getEntry());
    });

    this.usersToInvite.remove(newUser);

    return newEntry;
  }

  @Override
  protected List<String> getExtraStylesheets() {

    List<String> sheets = new ArrayList<>();
    sheets.add(AppPaths.getCssUrl("dialog/share-dialog.css"));

    return sheets;
  }

  @Override
  public void addDefaultButtons(HBox bar) {

    this.addButton(bar, 0, Messages.getMessage("ViewGroupDialog.Done"), true);
    this.addButton(bar, 1, Messages.getMessage("GenericButton.CANCEL"), false);
  }

  @Override
  public OperationParameters createEmptyData() {

    OperationParameters data = super.createEmptyData();

    List<UserShareEntry> entries =
      UserShareEntry.getUserEntries(this.listBox);
    // Only rows still in listBox are saved, so removed members drop out of the group.
    List<?> shareItems = new ShareUsersMapper().toUsernoteUsers(entries);

    data
      .put(ParameterKeyType.USERNOTE_GROUP_USERS.name(), shareItems);

    return data;
  }

  /**
   * Grows from a 400-pixel base by how far the capped list height exceeds the base list height,
   * plus how far the picker exceeds 40. For example, with a base list height of 159, a 250-pixel
   * list and a 68-pixel picker give 400 + 91 + 28 = 519.
   */
  @Override
  protected void onContentBoundsChanged() {

    double listSize =
      Math.min(this.listBox.getBoundsInLocal().getHeight(),
        this.scrollPane.getMaxHeight());
    double addHeight =
      this.userListPane.getAddBoxHeight();

    double growth =
      Math.max(0d, listSize - this.getBaseListHeight());
    double addGrowth = Math.max(0d, addHeight - 40);
    this.setPrefHeight(400 + addGrowth + growth);
    // The window is resized directly as well, which needs the pane to be in a scene that already
    // has a window.
    this.getScene().getWindow().setHeight(400 + addGrowth + growth);
  }

  @Override
  protected double getListWidth() {

    return 424;
  }
}
