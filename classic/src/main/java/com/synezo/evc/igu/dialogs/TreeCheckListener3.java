/*
 * Reacts to check changes in the owner ListPanel's tree. It saves the check state, clears every
 * check, restores the saved state, and then records the clicked item's new value. A root's value
 * is pushed down to its children; a child is recorded and its parent updated.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.Pair;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeCheckListener3 implements Listener {
	final ListPanel owner;

	TreeCheckListener3(ListPanel theOwner) {
		this.owner = theOwner;
	}

	public void handleEvent(Event event) {
		// Only events whose detail is 32 are handled; all others are ignored.
		if (event.detail == 32) {
			TreeItem item = (TreeItem) event.item;
			// The new check value is read before the save, clear and restore round trip, so it can
			// be reapplied afterwards.
			boolean checked = item.getChecked();
			Pair state = ListPanel.callSaveCheckState(this.owner);
			ListPanel.callSetAllChecked(this.owner, false);
			ListPanel.callRestoreCheckState(this.owner, state);
			if (item.getParentItem() == null) {
				item.setChecked(checked);
				TreeItem[] items = item.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].setChecked(checked);
				}
				for (int i2 = 0; i2 < items.length; i2++) {
					this.owner.setItemChecked(items[i2], checked);
				}
				// A root with no children is recorded itself, because the loop above recorded
				// nothing.
				if (items.length == 0) {
					this.owner.setItemChecked(item, checked);
				}
				return;
			}
			this.owner.setItemChecked(item, checked);
			this.owner.updateParentChecked(item);
		}
	}
}
