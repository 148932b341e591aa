/*
 * Passes the inner table's selection events on to the owning ItemList's listeners in plain mode;
 * default-selection events, such as a double-click or Enter, are dropped.
 */
package com.synezo.pcontrols.plist;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionForwarder implements SelectionListener {

	final ItemList owner;

	SelectionForwarder( ItemList owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		owner.fireSelection();
	}

	@Override
	public void widgetDefaultSelected( SelectionEvent e ) {}
}
