/*
 * Opens a toolbar item's drop-down menu, built by its menu creator, directly beneath the clicked
 * tool item.
 */
package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

class DropDownListener implements SelectionListener {

    final ToolbarActionItem owner;

    DropDownListener(ToolbarActionItem toolbarItem) {
        this.owner = toolbarItem;
    }

    public void widgetSelected(SelectionEvent event) {
        // Nothing opens while the toolbar item has no editor part.
        if (this.owner.getEditorPart() != null) {
            ToolItem toolItem = (ToolItem) event.widget;
            Menu menu = this.owner.getMenuCreator().getMenu(toolItem.getParent());

            if (menu != null) {
                // Display.map with a null target converts the item's bounds from toolbar
                // coordinates to display coordinates, which is what Menu.setLocation expects.
                Rectangle bounds = Display.getCurrent().map(toolItem.getParent(), null, toolItem.getBounds());

                // Show the menu right below the tool item
                menu.setLocation(bounds.x, bounds.y + toolItem.getBounds().height);
                menu.setVisible(true);
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
