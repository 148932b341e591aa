package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener and action performer for the Tool bar items.
 */
class HelpToolItemListener implements SelectionListener {

	/** The help tool item. */
	final HelpToolItem owner;

	/**
	 * Creates the listener.
	 *
	 * @param toolBar the help tool item
	 */
	HelpToolItemListener(HelpToolItem toolBar) {
		this.owner = toolBar;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent arg0) {
		// A plain selection opens help through the owner. Default selection does nothing, so a
		// key-triggered default action never opens help.
		HelpToolItem.invokeHelp(owner);
	}
}
