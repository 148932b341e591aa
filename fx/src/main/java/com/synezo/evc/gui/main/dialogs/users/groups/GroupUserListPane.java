/*
 * Turns the user-adder box into a click-to-open picker for groups: typing is disabled, the role
 * combo and separator are removed, and picked users go to onUsersChanged when Add is pressed. A
 * replacement children listener counts the picks to show or hide the placeholder field, enable Add
 * and step the box height. Picks open in CompactGroupUserPane.
 */
package com.synezo.evc.gui.main.dialogs.users.groups;

import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane;
import com.synezo.evc.gui.main.dialogs.users.share.UserAdderBox;
import com.synezo.evc.gui.main.dialogs.users.share.UserAdderEntry;
import com.synezo.evc.gui.main.dialogs.users.share.UserAdderPopup;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.NodeThemes;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;

public class GroupUserListPane extends UserAdderBox {

  public GroupUserListPane() {

    super();

    // Counts only UserAdderEntry children, so other nodes in entryPane are ignored. With zero
    // picks the field shows and Add is disabled; with one or more picks the field hides and Add is
    // enabled.
    this.childrenListener = change -> {
      List<Node> children = this.entryPane.getChildren();
      int addedUsers = 0;
      for (Node user : children) {
        if (user instanceof UserAdderEntry) {
          addedUsers++;
        }
      }
      NodeThemes.setVisibleManaged(this.adderField, addedUsers <= 0);
      this.setAddEnabled(addedUsers > 0);

      // Minimum height by number of picks: up to 2 gives 40, 3 to 4 gives 68, more than 4 gives
      // 98.
      if (addedUsers <= 2) {
        this.addBox.setMinHeight(40);
      } else if (addedUsers > 2 && addedUsers <= 4) {
        this.addBox.setMinHeight(68);
      } else if (addedUsers > 4) {
        this.addBox.setMinHeight(98);
      }
    };
  }

  @Override
  public void buildUi() {

    super.buildUi();

    this.addBox.setMaxWidth(353);
    this.addBox.setMinWidth(353);
    this.entryScroll.setPrefWidth(351);
    this.entryPane.setPrefWidth(351);
    this.entryPane.setMinWidth(351);
    this.entryPane.setPadding(new Insets(6, 5, 2, 5));
    // The field only shows a placeholder: it ignores the mouse, and if it gains focus it passes
    // focus to addBox instead of running the inherited focus listener.
    this.adderField.setMouseTransparent(true);
    this.adderField.focusedProperty().removeListener(this.focusListener);
    this.adderField.focusedProperty().addListener((o, oldVal, newVal) -> this.addBox.requestFocus());
    this.addButton.setOnAction(evt -> {
      List<UserShareEntry> added =
        UserShareEntry.getUserEntries(this.entryPane);

      // Only the EDITOR value gives EDITOR; any other combo value gives VIEWER, even though the
      // combo is removed from the layout below.
      boolean isEditor =
        this.roleCombo.getValue().equals(ShareWithUsersDialogPane.UserRole.EDITOR);
      added.forEach(u -> u.setRole(isEditor ? ShareWithUsersDialogPane.UserRole.EDITOR
        : ShareWithUsersDialogPane.UserRole.VIEWER));

      if (this.onUsersChanged != null) {
        this.onUsersChanged.accept(added);
      }

      // Picks are cleared and the popup is closed only after the callback, so the callback
      // receives the full list.
      UserShareEntry.removeUserEntries(this.entryPane);
      this.hidePopup();
    });

    this.adderField.setText(Messages.getMessage("ViewGroupDialog.Placeholder"));

    this.addBox.getChildren().removeAll(this.roleCombo, this.separator);

  }

  @Override
  protected Class<? extends UserAdderPopup> popupClass() {

    return CompactGroupUserPane.class;
  }

  /**
   * Left empty, so filter text never narrows the candidates.
   */
  @Override
  protected void applyFilter(String filter,
    ShareWithUsersDialogPane.UserRole sharedRole) {

  }
}
