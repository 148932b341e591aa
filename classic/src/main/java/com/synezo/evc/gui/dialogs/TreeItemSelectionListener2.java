/*
 * On tree selection, copies the item's text into the owner's search field, redraws that field, and
 * passes the item's data to SearchResultPanel as the selected object.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemSelectionListener2 implements Listener {
	
	final CommentsPanel treeOwner;

	TreeItemSelectionListener2(CommentsPanel treeOwner) {
		this.treeOwner = treeOwner;
	}

	public void handleEvent(Event e) {
		final TreeItem currentItem = (TreeItem) e.item;
		// Events without an item are ignored.
		if (currentItem == null) return;

		CommentsPanel.getOwner(treeOwner).searchField.setText(currentItem.getText());
		CommentsPanel.getOwner(treeOwner).searchField.redraw();
		SearchResultPanel.setSelectedObjectOf(CommentsPanel.getOwner(treeOwner), currentItem.getData());
	}
}
