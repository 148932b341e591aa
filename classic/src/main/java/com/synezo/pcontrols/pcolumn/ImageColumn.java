/*
 * Draws a stored image for each item that falls within the column's scope, keeping the image in
 * the item's data under a key built from the column name. refreshItem stores the result of
 * getDefaultImage, which subclasses override to compute the image. paintItem places the stored
 * image within the item's row according to the widget's alignment.
 */
package com.synezo.pcontrols.pcolumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * Instances of this class represent columns that draw an image for the items
 * of the tree.
 */
public class ImageColumn extends Column {

    private static final String IMAGE_SUFFIX = "_image";
    /**
     * ALL paints on every item; SELECTED paints only on items the widget reports as selected.
     */
    private ColumnScope mode = ColumnScope.ALL;

    public ImageColumn(final ColumnHost host, final String name) {
        this(host, name, ColumnScope.ALL);
    }

    public ImageColumn(final ColumnHost host, final String name,
            final ColumnScope mode) {
        super(host, name);
        this.mode = mode;
    }

    private String getImageKey() {
        return KEY_PREFIX + getName() + IMAGE_SUFFIX;
    }

    public Image getImage(final Item item) {
        if (item.getData(getImageKey()) == null) {
            return null;
        }
        return (Image) item.getData(getImageKey());
    }

    public void setImage(final Item item, final Image image) {
        item.setData(getImageKey(), image);
    }

    protected Image getDefaultImage(final Item item) {
        return getImage(item);
    }

    @Override
    public void refreshItem(final Item item) {
        setImage(item, getDefaultImage(item));
    }

    @Override
    protected void paintItem(final Item item, final GC gc) {
        // Nothing is painted when there is no header item or the header item is disposed.
        if (matchesMode(item) && table.getHeaderItem() != null
                && !table.getHeaderItem().isDisposed()) {
            Image value = getImage(item);
            Rectangle bounds = table.getItemBounds(item);
            if (value != null) {
                // Widens the drawing area to the full client width, ending at the item's right
                // edge. For example, a client width of 200 with bounds x 150 and width 50 gives
                // offset 150, x 0 and width 200.
                int offset = (table.getClientWidth() - bounds.width);
                int x = bounds.x - offset;
                int width = bounds.width + offset;

                // Centers the image vertically: bounds y 10 and height 30 with a 16-high image
                // give y 17.
                int y = bounds.y + (bounds.height - value.getBounds().height)
                        / 2;
                // With the example above, a 16-wide image lands at x 92 when centered and at x 184
                // when right-aligned. Any other alignment leaves it at x 0.
                if (table.getAlignment() == SWT.CENTER) {
                    x += (width - value.getBounds().width) / 2;
                } else if (table.getAlignment() == SWT.RIGHT) {
                    x += width - value.getBounds().width;
                }

                gc.drawImage(value, x, y);
            }
        }
    }

    protected boolean matchesMode(final Item item) {
        if (mode == ColumnScope.SELECTED) {
            return table.isSelected(item);
        }
        return true;
    }
}
