/*
 * Toggles a row's check state when the mouse goes down inside its value cell. It then recolors the
 * row's text to match and fires the owning list's selection listeners.
 */
package com.synezo.pcontrols.plist;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class CheckClickListener extends MouseAdapter {

	final ItemList owner;

	CheckClickListener( ItemList owner ) {
		this.owner = owner;
	}

	@Override
	public void mouseDown( MouseEvent e ) {
		Point p = new Point( e.x, e.y );
		TableItem item = owner.table.getItemAt( p );
		// Clicks on empty space, or on any column other than the value column, are ignored here.
		if( item != null && item.getBounds( owner.table.indexOfColumn( owner.valueColumn ) )
				.contains( new Point( e.x, e.y ) ) ) {
			boolean value = !owner.checkColumn.isActivated( item );
			owner.checkColumn.setActive( value, item );
			owner.table.setItemForeground( item, value ? ItemList.getCheckColor( owner ) : owner.getTheme().getListForeground() );
			owner.fireSelection();
		}
	}
}
