/*
 * Calls the tool item's own dispose override when the widget is disposed, so its menu creator is
 * disposed as well.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class MenuToolItemDisposeListener implements DisposeListener {

	final MenuToolItem menuToolItem;

	MenuToolItemDisposeListener(MenuToolItem menuToolItem) {
		this.menuToolItem = menuToolItem;
	}

	public void widgetDisposed(DisposeEvent e) {
		menuToolItem.dispose();
	}

}
