package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Resets the search when the widget is selected.
 */
class SecondaryButtonSelectionAdapter extends SelectionAdapter {
	
	final CommentsTab owner;
	
	SecondaryButtonSelectionAdapter(CommentsTab tab) {
		super();
		owner = tab;
	}
	
	/**
	 * Clears the search instead of filtering, unlike the confirm adapters.
	 */
	public void widgetSelected(SelectionEvent e) {
		owner.resetSearch();
	}
}
