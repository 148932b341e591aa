package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens for clicks on the item and runs the contribution's action
 */
class RunActionSelectionListener implements SelectionListener {
	final ItalicStyleItem owner;
	
	RunActionSelectionListener(
			ItalicStyleItem owner) 
	{ 
		this.owner = owner;
	}
	
	/**
	 * Runs ItalicStyleItem's style action on every click; a default selection does nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		ItalicStyleItem.getStyleAction(owner).run();
	}
	
	public void widgetDefaultSelected(SelectionEvent e) { }
}
