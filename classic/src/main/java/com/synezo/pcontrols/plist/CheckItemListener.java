/*
 * Runs when the check column reports an action on a row. It reads the row's current check state,
 * sets its text to the check color or the theme's list color, and fires the owner's selection
 * listeners.
 */
package com.synezo.pcontrols.plist;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

class CheckItemListener implements ColumnItemListener {

	final ItemList owner;

	CheckItemListener( ItemList owner ) {
		this.owner = owner;
	}

	@Override
	public void onItemAction( Item item ) {
		TableItem ti = (TableItem)item;
		boolean checked = owner.checkColumn.isActivated( item );
		owner.table.setItemForeground( ti, checked ? ItemList.getCheckColor( owner ) : owner.getTheme().getListForeground() );
		owner.fireSelection();
	}
}
