/*
 * Pops up a menu under a ToolItem when the item's drop-down arrow is pressed;
 * AbstractEvcPalette.attachDropDownMenu attaches it to a tool item's selection events.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Shows the menu below the tool item when its drop-down arrow is pressed.
 */
class DropDownMenuListener implements Listener {

	private final ToolItem item;
	private final Menu menu;

	DropDownMenuListener(ToolItem item, Menu menu) {
		this.item = item;
		this.menu = menu;
	}
	
	public void handleEvent(Event event) {
		// Only clicks on the arrow part open the menu; clicks on the button body pass through
		// untouched.
		if (event.detail == SWT.ARROW) {
			Rectangle bounds = item.getBounds();
			Point p = new Point(bounds.x, bounds.y + bounds.height);
			// The item bounds are relative to the toolbar, so the bottom-left corner is converted
			// to display coordinates, which Menu.setLocation expects.
			p = item.getParent().toDisplay(p);
			menu.setLocation(p.x, p.y);
			menu.setVisible(true);
		}
	}
}
