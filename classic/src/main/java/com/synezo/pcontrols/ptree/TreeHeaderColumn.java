/*
 * Adapts the generic ColumnWidget to an SWT Tree by creating a fixed, centred TreeColumn and
 * answering the base class's queries from it. Item queries flatten the tree depth-first, so every
 * item is visited whether it is expanded or not, and cell bounds are looked up by the column's
 * index. The column's x position is the sum of the widths of the columns shown before it in
 * display order.
 */
package com.synezo.pcontrols.ptree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import com.synezo.pcontrols.pcolumn.ColumnWidget;

public class TreeHeaderColumn extends ColumnWidget {

    private TreeColumn column;

    public TreeHeaderColumn(PTree parent) {
        super(parent);
    }

    @Override
    public TreeColumn getHeaderItem() {
        return column;
    }

    @Override
    protected void init() {
        // The column is created in init, not in the constructor. Its width equals the header
        // height, and the user can neither move nor resize it.
        column = new TreeColumn(getControl(), SWT.CENTER);
        column.setWidth(getHeaderHeight());
        column.setMoveable(false);
        column.setResizable(false);
    }

    @Override
    public Tree getControl() {
        return (Tree) super.getControl();
    }

    @Override
    protected Item[] getItems() {
        // This is a pre-order walk. For a root with children B and C, where B has a child D, the
        // result is root, B, D, C.
        List<Item> result = new ArrayList<Item>();
        for (Item item : getAllItems()) {
            result.addAll(collectItemsRecursive((TreeItem) item));
        }
        return result.toArray(new Item[result.size()]);
    }

    private List<Item> collectItemsRecursive(TreeItem item) {
        List<Item> result = new ArrayList<Item>();
        result.add(item);
        for (Item child : getChildren(item)) {
            result.addAll(collectItemsRecursive((TreeItem) child));
        }
        return result;
    }

    @Override
    protected Item[] getAllItems() {
        return getControl().getItems();
    }

    @Override
    protected Item[] getChildren(Item item) {
        return ((TreeItem) item).getItems();
    }

    @Override
    protected int getItemStyle() {
        // Returns the column's index in the tree, not a style bit, and getItemBounds uses it to
        // pick the cell.
        return getControl().indexOf(column);
    }

    @Override
    protected Rectangle getItemBounds(Item item) {
        return ((TreeItem) item).getBounds(getItemStyle());
    }

    @Override
    protected Rectangle getColumnBounds() {
        // Walks the display order and adds the widths of the columns before this one. Example:
        // with order [2,0,1], this column at index 0 and column 2 at 80 wide, the offset is 80.
        // The rectangle spans the tree's full height.
        int[] order = getControl().getColumnOrder();
        int offset = 0;
        for (int i = 0; i < order.length; i++) {
            int order1 = order[i];
            if (getItemStyle() == order1) {
                break;
            }
            offset += getControl().getColumn(order1).getWidth();
        }
        return new Rectangle(offset, 0, getClientWidth(), getControl().getSize().y);
    }

    @Override
    protected Item getItemAt(Point point) {
        return getControl().getItem(point);
    }

    @Override
    protected boolean isSelected(Item item) {
        // Matches by identity against the current selection array.
        for (TreeItem selected : getControl().getSelection()) {
            if (item == selected) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getClientWidth() {
        return getHeaderItem().getWidth();
    }

    @Override
    protected int getAlignment() {
        return getHeaderItem().getAlignment();
    }
}
