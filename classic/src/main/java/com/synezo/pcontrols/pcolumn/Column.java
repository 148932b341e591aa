package com.synezo.pcontrols.pcolumn;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * Instances of this class represent columns drawn for the items of a
 * table / tree.
 */
public abstract class Column {

    /**
     * Prefix of the data keys columns store on items; the column name follows it, so two columns
     * with the same name share item data.
     */
    protected static final String KEY_PREFIX = "key_data_column_";

    private boolean visible = true;
    private String name;
    protected ColumnWidget table;

    /**
     * Every column calls init on the host's widget, so init runs once per column created on that
     * host.
     */
    public Column(final ColumnHost host, final String name) {
        this.name = name;
        table = host.getWidget();
        table.init();
    }

    /**
     * Returns the header item associated to this column.
     * 
     * @return The header item for this column.
     */
    public Item getHeader() {
        return table.getHeaderItem();
    }

    /**
     * Returns the name of this column.
     * 
     * @return The name of this column.
     */
    public String getName() {
        return name;
    }

    /**
     * Refreshes the items in the column.
     */
    public void refresh() {
        refreshItems(table.getAllItems());
    }

    /**
     * Walks the item tree depth first, refreshing each item before its children.
     */
    protected void refreshItems(final Item[] items) {
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            refreshItem(item);
            refreshItems(table.getChildren(item));
        }
    }

    /**
     * Refreshes the item.
     * 
     * @param item
     *            The item to refresh.
     */
    public void refreshItem(final Item item) {
        //Nothing
    }

    /**
     * Paint method
     * 
     * @param item
     *            The item to draw.
     * @param gc
     *            The graphics context to draw on.
     */
    public void paint(final Item item, final GC gc) {
        // Hidden columns skip painting but keep their item data.
        if (visible) {
            paintItem(item, gc);
        }
    }

    protected void paintItem(final Item item, final GC gc) {
        //Nothing
    }

    /**
     * Returns whether this column is visible.
     * 
     * @return {@code true} if this column is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visible state of the column. Invisible columns do not paint.
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the bounds of this column.
     * 
     * @return The bounds of this column.
     */
    public Rectangle getBounds() {

        return table.getColumnBounds();
    }

}
