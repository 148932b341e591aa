package com.synezo.pcontrols;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Default menu creator of a {@link MenuToolItem}: builds the drop-down menu once on the tool bar and
 * fills it anew from the item's populateMenu on every opening.
 */
class FolderTransfer implements IMenuCreator {

	Menu menu;
	final MenuToolItem owner;

	FolderTransfer(MenuToolItem menuToolItem) {
		this.owner = menuToolItem;
	}

	public void dispose() {
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = null;
	}

	public Menu getMenu(Control control) {
		if (menu == null || menu.isDisposed()) {
			menu = new Menu(control);
		} else {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
		}
		owner.populateMenu(menu);
		return menu;
	}

	/**
	 * No cascading submenu is offered.
	 */
	public Menu getMenu(Menu parent) {
		return null;
	}
}
