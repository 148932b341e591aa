/*
 * Lets the user resize a tree column by dragging on header controls. mouseDown records the
 * pointer's display x and the column width when the primary button is pressed inside the resize
 * zone of a resizable column. mouseMove then sets the width to the start width plus the horizontal
 * travel, and mouseUp ends the drag. The cursor changes to a west-resize shape while it is over
 * the zone.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeColumn;

public class ColumnResizeListener implements MouseListener, MouseMoveListener {
    private boolean resizing = false;
    private int dragStartX = 0;
    private TreeColumn column;
    private int startWidth;

    public ColumnResizeListener(TreeColumn column) {
        this.column = column;
    }

    @Override
    public void mouseMove(MouseEvent event) {
        if (resizing) {
            // Display coordinates keep the offset correct when the pointer crosses onto other
            // controls. Example: a drag that starts at x 300 with width 80 and reaches 270 gives
            // diff -30 and width 50. At 200 the sum is -20, so the width is clamped to 1.
            int currentX = ((Control) event.widget).toDisplay(event.x, event.y).x;
            int diff = currentX - dragStartX;
            int newWidth = Math.max(1, startWidth + diff);
            column.setWidth(newWidth);
        }// end_if
        if (column.getResizable() && isOnResizeZone(event)) {
            ((Control) event.widget).setCursor(((Control) event.widget).getDisplay().getSystemCursor(SWT.CURSOR_SIZEW));
        } else {
            ((Control) event.widget).setCursor(((Control) event.widget).getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        }// end_if
    }// end_method

    /**
     * A Composite counts as a resize zone over its whole area. A Label counts only in its
     * rightmost 5 pixels, so a 100-pixel label needs x above 95. Other widgets never count.
     */
    private boolean isOnResizeZone(MouseEvent event) {
        if (event.widget instanceof Composite) {
            return true;
        }// end_if
        if (event.widget instanceof Label) {
            if (event.x > ((Control) event.widget).getSize().x - 5) {
                return true;
            } else {
                return false;
            }// end_if_else
        }// end_if
        return false;
    }// end_method

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent event) {
        if (column.getResizable() && event.button == 1 && isOnResizeZone(event)) {
            dragStartX = ((Control) event.widget).toDisplay(event.x, event.y).x;
            startWidth = column.getWidth();
            resizing = true;
        }// end_if
    }// end_method

    @Override
    public void mouseUp(MouseEvent event) {
        // Any release ends the drag, even when no drag was started.
        resizing = false;
    }

}// end_class
