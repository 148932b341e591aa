package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Performs the filtering when the widget is selected.
 */
class ConfirmSelectionAdapter extends SelectionAdapter {
	
	final CommentsTab owner;
	
	ConfirmSelectionAdapter(CommentsTab tab) {
		super();
		owner = tab;
	}
	
	/**
	 * Any selection of the widget reapplies the owner's current filter.
	 */
	public void widgetSelected(SelectionEvent e) {
		owner.applyFilter();
	}

}
