package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemSelectionListener
  implements Listener {

  TreeItemSelectionListener(SearchPanel owner) {
    this.owner = owner;
  }

  public void handleEvent(Event ev) {
    TreeItem item = (TreeItem) ev.item;
    // Events without a tree item are ignored.
    if (item == null)
      return;
    owner.searchText.setText(item.getText());
    owner.searchText.redraw();
    // The search text shows the item label, and the selection becomes the item's data, which may
    // be null.
    SearchPanel.setSelection(owner, item.getData());
  }

  final SearchPanel owner;
}
