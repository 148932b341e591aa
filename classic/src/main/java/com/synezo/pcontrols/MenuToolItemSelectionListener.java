/*
 * Opens the drop-down menu of a MenuToolItem when the item is clicked, asking the item's menu
 * creator for a menu on the tool bar and placing it just below the item.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

class MenuToolItemSelectionListener implements SelectionListener {

	final MenuToolItem menuToolItem;

	MenuToolItemSelectionListener(MenuToolItem menuToolItem) {
		this.menuToolItem = menuToolItem;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		e.doit = false;
		if (menuToolItem.getMenuCreator() != null) {
			ToolItem item = (ToolItem) e.widget;
			Menu menu = menuToolItem.menuCreator.getMenu(item.getParent());

			if (menu != null) {
				// Item bounds are relative to the tool bar; mapping to null converts them to
				// display coordinates, which the menu location needs.
				Rectangle r = Display.getCurrent().map(item.getParent(), null, item.getBounds());
				menu.setLocation(r.x, r.y + item.getBounds().height);
				menu.setVisible(true);
			}
		}
	}

}
