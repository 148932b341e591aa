/*
 * Reacts to a tree item being chosen for the owning search panel. It copies the item's text into
 * the owner's search field, redraws the field and records the item's data as the selected object.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemSelectionListener implements Listener {

    final ItemSelectionKeyListener listener;

    TreeItemSelectionListener(ItemSelectionKeyListener listener) {
        this.listener = listener;
    }

    public void handleEvent(Event event) {
        TreeItem item = (TreeItem) event.item;
        // Events without an item are ignored.
        if (item == null) {
            return;
        }
        ItemSelectionKeyListener.getOwner(this.listener).searchField.setText(item.getText());
        ItemSelectionKeyListener.getOwner(this.listener).searchField.redraw();
        SearchResultPanel.setSelectedObjectOf(ItemSelectionKeyListener.getOwner(this.listener), item.getData());
    }
}
