/*
 * Shows a drop-down menu under a toolbar item, but only when the item's arrow part is clicked.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

class MenuDropdownListener implements Listener {
    private final ToolItem item;
    private final Menu menu;

    MenuDropdownListener(final ToolItem item, final Menu menu) {
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void handleEvent(final Event event) {
        if (event.detail == SWT.ARROW) {
            final Rectangle rect = this.item.getBounds();
            // Gets the item's bottom-left corner in toolbar coordinates, so bounds (40, 2, 24, 22)
            // give (40, 24). It is then mapped to the display because Menu.setLocation takes
            // screen coordinates.
            Point pt = new Point(rect.x, rect.y + rect.height);
            pt = this.item.getParent().toDisplay(pt);
            this.menu.setLocation(pt.x, pt.y);
            this.menu.setVisible(true);
        }
    }
}
