/*
 * Builds a UserListPane with an empty list, then fills it from the operation data in showGroups,
 * which runs after the build and again on each setData. Each call clears listBox and adds one
 * GroupRowItem per group entry with its delete menu removed, so repeated calls never duplicate
 * rows. The empty-state banner is shown exactly when no entries were loaded.
 */
package com.synezo.evc.gui.main.dialogs.users;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Lists the groups of one user (USERNOTE_GROUP_USERS), one row each; the user's name (NAME) is
 * the title.
 */
public class UserGroupsDialog extends UserListPane {

  @Override
  protected void addBodyContent() {
    super.setTitleText(Messages.getMessage("ControlPanel.groupsTab"));
  }

  @Override
  public PGridPane addGridPane(VBox mainContentPane) {
    PGridPane content = super.addGridPane(mainContentPane);
    // The list starts with no rows, because rows come later from showGroups once data is known.
    buildLayout(mainContentPane, new ArrayList<>());
    // The banner gets a title, no body text and the empty-team image, and stays hidden until
    // showGroups finds no groups.
    emptyStatePane.setNormalContent(Messages.getMessage("ControlPanel.empty.groups.title"), "",
        ImageResources.CONTROL_PANEL_EMPTY_TEAM);
    return content;
  }

  @Override
  protected void postBuild() {
    showGroups();
  }

  @Override
  public void setData(OperationParameters data) {
    super.setData(data);
    showGroups();
  }

  /**
   * Shows a row for each of the user's groups, or the empty state when the user is in none.
   */
  private void showGroups() {
    // setData may come before addGridPane has created listBox, and postBuild may run before data
    // is set; both cases return and leave the list as it is.
    if (listBox == null || data == null) {
      return;
    }
    String name = data.get(String.class, ParameterKeyType.NAME.name());
    // Without a NAME the title set earlier stays in place.
    if (name != null) {
      setTitleText(name);
    }
    List<UserShareEntry> groups = new ArrayList<>();
    loadUsers(ParameterKeyType.USERNOTE_GROUP_USERS.name(), groups, data);
    listBox.getChildren().clear();
    for (UserShareEntry group : groups) {
      addUserRow(group);
    }
    NodeThemes.setVisibleManaged(emptyStatePane, groups.isEmpty());
  }

  @Override
  protected void addUserRow(UserShareEntry entry) {
    GroupRowItem row = ComponentFactory.create(GroupRowItem.class);
    row.setEntry(entry);
    // The rows only list the groups, so each row's remove menu is taken out.
    row.removeDeleteButton();
    this.listBox.getChildren().add(row);
  }
}
