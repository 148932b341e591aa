/*
 * Viewing variant of the user list pane for a group: it sets the view title and the empty-state
 * text and icon, and shows each member as a group row whose delete button is removed.
 */
package com.synezo.evc.gui.main.dialogs.users.groups;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.users.UserListPane;
import com.synezo.evc.gui.main.dialogs.users.GroupRowItem;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.messages.Messages;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class GroupEditDialogPane extends UserListPane {

  @Override
  protected void addBodyContent() {
    super.setTitleText(Messages.getMessage("ViewGroupDialog.Title"));
  }

  @Override
  public PGridPane addGridPane(VBox mainContentPane) {

    PGridPane content = super.addGridPane(mainContentPane);

    emptyStatePane
      .setNormalContent(Messages.getMessage("ViewGroupDialog.Empty"), "",
        ImageResources.CONTROL_PANEL_EMPTY_TEAM);

    return content;
  }

  @Override
  protected void addUserRow(UserShareEntry newUser) {

    GroupRowItem newEntry = ComponentFactory.create(GroupRowItem.class);
    newEntry.setEntry(newUser);
    newEntry.removeDeleteButton();
    // Removing a row only detaches it from listBox; unlike the editable group pane, the user is
    // not returned to any candidate list.
    newEntry.setOnRemove(() -> this.listBox.getChildren().remove(newEntry));

    this.listBox.getChildren().add(newEntry);
  }

}
