/*
 * Abstract link between the columns and a concrete host control. Control and composite lookups go
 * to the host. Subclasses supply the item lists, child items, selection state, hit testing and
 * geometry that columns use for painting and mouse handling.
 */
package com.synezo.pcontrols.pcolumn;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Gives the columns access to the items and geometry of the control of a
 * column host.
 */

public abstract class ColumnWidget {

    private ColumnHost host;
    
    public ColumnWidget(final ColumnHost host) {
        this.host = host;
    }
    
    /**
     * Called by each Column constructor, so it runs once for every column created on this widget.
     */
    protected abstract void init();
    
    public Control getControl() {
        return host.getControl();
    }
    
    public Control getComposite() {
        return host.getComposite();
    }

    public int getHeaderHeight() {
        // Fixed at 30 unless a subclass overrides it.
        return 30;
    }
    
    protected abstract Item[] getItems();

    protected abstract Item[] getAllItems();

    protected abstract Item[] getChildren(Item item);
    
    protected abstract int getItemStyle();
    
    protected abstract int getAlignment();
    
    protected abstract Rectangle getItemBounds(Item item);
    
    protected abstract Rectangle getColumnBounds();
    
    protected abstract int getClientWidth();
    
    protected abstract Item getItemAt(Point point);

    public abstract Item getHeaderItem();

    protected abstract boolean isSelected(Item item);
}
