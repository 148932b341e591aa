/*
 * List cell for CheckCombo that, on each non-empty update, shows the item's text in a 12-point
 * regular font whose family name is that same text.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.synezo.pcontrols.plist.pimagelist.ImageItem;

import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

class CheckComboCell extends SkinnedListCell<ImageItem> {

  final CheckCombo owner;

  CheckComboCell(CheckCombo owner) {
    this.owner = owner;
  }

  @Override
  protected void updateItem(ImageItem item, boolean empty) {
    super.updateItem(item, empty);
    if (!empty) {
      setFont(Font.font(item.getText(), FontWeight.NORMAL, FontPosture.REGULAR, 12));
      setText(item.getText());
    }
  }

}
