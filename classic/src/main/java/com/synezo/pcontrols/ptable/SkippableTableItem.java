package com.synezo.pcontrols.ptable;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Skippable table item class representation.
 */
public class SkippableTableItem extends TableItem {
	
	/**
	 * Indicates whether this item is skipped.
	 */
	private boolean skipped;
	
	/**
	 * Constructs a new instance of SkippableTableItem.
	 * @param parentTable the parent table.
	 * @param style the style of the item.
	 */
	public SkippableTableItem(Table parentTable, int style) {
		super(parentTable, style);
		skipped = false;
	}
	
	/**
	 * Constructs a SkippableTableItem from a TableItem.
	 * @param item the associated item.
	 * @param isSkipped indicates if the item is skipped.
	 */
	public SkippableTableItem(TableItem item, boolean isSkipped) {
		super(item.getParent(), item.getStyle());
		skipped = isSkipped;
	}
	
	@Override
	protected void checkSubclass() {
		// Do nothing
	}

	/**
	 * Checks if the item is skipped.
	 * @return true if the item is skipped.
	 */
	public boolean getSkipped() {
		return skipped;
	}
	
	/**
	 * Sets whether the item is skipped.
	 * @param value the new status.
	 */
	public void setSkipped(boolean value) {
		skipped = value;
	}

}
