/*
 * Opens an entry's drop-down when it is clicked. It rebuilds the menu for the shell, refreshes its
 * items, and places it at the entry's lower-left corner on screen.
 */
package com.synezo.pcontrols.pmenu;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class MenuClickListener extends MouseAdapter {

	final MenuEntry entry;

	MenuClickListener( MenuEntry entry ) {
		this.entry = entry;
	}

	@Override
	public void mouseDown( MouseEvent e ) {
		Composite parent = entry;
		Rectangle r = parent.getBounds();
		// The entry's bounds are relative to the bar, so the bar converts them to display
		// coordinates.
		Point p = parent.getParent().toDisplay( new Point( r.x, r.y ) );
		MenuEntry.getMenuManager( entry ).createContextMenu( parent.getParent().getShell() );
		MenuEntry.getMenuManager( entry ).updateAll( true );
		// Open the menu right below the entry
		MenuEntry.getMenuManager( entry ).getMenu().setLocation( p.x, p.y + r.height );
		MenuEntry.getMenuManager( entry ).getMenu().setVisible( true );
	}
}
