package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Selection in one of the panel's category trees: the item's text fills the search field and its
 * data becomes the panel's selection. Events without an item are ignored.
 */
class TreeEventFilter implements Listener {

	final SearchPanel owner;

	TreeEventFilter(SearchPanel owner) {
		this.owner = owner;
	}

	public void handleEvent(Event e) {
		TreeItem ti = (TreeItem) e.item;
		if (ti == null)
			return;

		owner.searchText.setText(ti.getText());
		owner.searchText.redraw();
		SearchPanel.setSelection(owner, ti.getData());
	}
}
