package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens for clicks on the item and runs the contribution's action
 */
class RunToolSelectionListener implements SelectionListener {
	final UnderlineStyleItem owner;
	
	RunToolSelectionListener(
			UnderlineStyleItem owner) 
	{ 
		this.owner = owner;
	}
	
	/**
	 * Runs UnderlineStyleItem's style action on every click; a default selection does nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		UnderlineStyleItem.getStyleAction(owner).run();
	}
	
	public void widgetDefaultSelected(SelectionEvent e) { }
}
