/*
 * Turns mouse activity on the host control into item events for one click column. A left-button
 * press, or a move while the first button is held, is mapped to the item under the pointer. The
 * item is checked against the column's scope, its enabled flag and its bounds. It is then passed
 * to the column's hook, followed by notifyListeners.
 */
package com.synezo.pcontrols.pcolumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * Handler for mouse events
 */
class ColumnMouseHandler implements MouseMoveListener, MouseListener {

    final ClickColumn column;
    
    ColumnMouseHandler(final ClickColumn column) {
        this.column = column;
    }
    
    /**
     * Ignores null items, items outside the column scope, disabled items, and points outside the
     * item's bounds.
     */
    private boolean isHit(final Item item, final Point point) {
        if (item != null) {
            if (column.matchesMode(item) && column.isEnabled(item)) {
                Rectangle bounds = column.table.getItemBounds(item);
                if (bounds.contains(point)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        //Nothing
    }
    
    @Override
    public void mouseDown(final MouseEvent e) {
        Point point = new Point(e.x, e.y);
        Item item = column.table.getItemAt(point);

        // Only button 1 counts; presses of other buttons are ignored.
        if (e.button == 1 && isHit(item, point)) {
            column.onItemClick(item);
            column.notifyListeners(item);
        }
    }

    @Override
    public void mouseMove(final MouseEvent e) {
        // Dragging with the first mouse button pressed
        if (column.isDragSelectable()
                && ((e.stateMask & SWT.BUTTON1) != 0.0d)) {
            Point point = new Point(e.x, e.y);
            Item item = column.table.getItemAt(point);

            // Each move event over a hit item fires again, so one drag can notify listeners
            // several times for the same item.
            if (isHit(item, point)) {
                column.onItemDrag(item);
                column.notifyListeners(item);
            }
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        //Nothing
    }
}
