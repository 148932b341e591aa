/*
 * Shrinks the shared user-adder popup into a fixed-size pick list for groups: the add controls are
 * removed, the list scroll is pinned to 170 pixels and the width to 353.
 */
package com.synezo.evc.gui.main.dialogs.users.groups;

import com.synezo.evc.gui.main.dialogs.users.share.UserAdderPopup;

public class CompactGroupUserPane extends UserAdderPopup {

  @Override
  public void buildLayout() {

    super.buildLayout();

    this.hideAddControls();

    this.listScroll.setMaxHeight(170);
    this.listScroll.setMinHeight(170);
  }

  @Override
  protected double preferredWidth() {

    return 353;
  }

  @Override
  public void hideAddControls() {
    this.setPrefHeight(175);
    this.getChildren().removeAll(this.bottomSeparator, this.addUserButton);
  }

  @Override
  public void resetPrefHeight() {

  }
}
