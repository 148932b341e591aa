package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens for clicks on the item and runs the contribution's action
 */
class RunCommandSelectionListener implements SelectionListener {
	final BoldStyleItem owner;

	RunCommandSelectionListener(BoldStyleItem owner) {
		this.owner = owner;
	}

	/**
	 * Runs BoldStyleItem's style action on every click; a default selection does nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		BoldStyleItem.getStyleAction(owner).run();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
