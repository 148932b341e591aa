/*
 * Adapts ColumnWidget to an SWT Table: init adds one centered, non-movable, non-resizable
 * TableColumn whose width equals the header height, and the other overrides read geometry, items
 * and selection from the table. Rows are flat, so no item has children, and the column's index in
 * the table serves as the item style used for cell bounds.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.pcolumn.ColumnWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PTableColumn extends ColumnWidget {
	private TableColumn column;

	public PTableColumn(PTable owner) {
		super(owner);
	}

	@Override
	public TableColumn getHeaderItem() {
		return column;
	}

	@Override
	protected void init() {
		column = new TableColumn(getControl(), SWT.CENTER);
		column.setWidth(getHeaderHeight());
		column.setMoveable(false);
		column.setResizable(false);
	}

	@Override
	public Table getControl() {
		return (Table)super.getControl();
	}

	@Override
	protected Item[] getItems() {
		return getAllItems();
	}

	@Override
	protected Item[] getAllItems() {
		return getControl().getItems();
	}

	@Override
	protected Item[] getChildren(Item e) {
		return new Item[0];
	}

	@Override
	protected int getItemStyle() {
		// Returns the column's creation index, which TableItem.getBounds and getColumnBounds use
		// as a column index.
		return getControl().indexOf(column);
	}

	@Override
	protected Rectangle getColumnBounds() {
		// getColumnOrder lists creation indices in display order; for example, order [2,0,1] for
		// column 1, with columns 2 and 0 at widths 10 and 30, gives x = 40.
		int[] order = getControl().getColumnOrder();
        int x = 0;
        // sum the widths of the columns shown before this one
        for (int i = 0; i < order.length; i++){
            final int pos = order[i];
            if (getItemStyle() == pos){
                break;
            }
            TableColumn tc = getControl().getColumn(pos);
            x += tc.getWidth();
        }
        return new Rectangle(x,0,getClientWidth(),getControl().getSize().y);
	}

	@Override
	protected Rectangle getItemBounds(Item owner) {
		return ((TableItem)owner).getBounds(getItemStyle());
	}

	@Override
	protected Item getItemAt(Point pos) {
		return getControl().getItem(pos);
	}

	@Override
	protected boolean isSelected(Item temp) {
		return getControl().isSelected(getControl().indexOf((TableItem)temp));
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
