/*
 * Keyboard handling for a menu entry. Space sends a MouseDown to the entry's label, which opens
 * the menu through its click listener. The left and right arrow keys are passed to the bar's
 * handleKey.
 */
package com.synezo.pcontrols.pmenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class MenuKeyListener implements KeyListener {

	final MenuEntry entry;

	MenuKeyListener( MenuEntry entry ) {
		this.entry = entry;
	}

	@Override
	public void keyReleased( KeyEvent e ) {}

	@Override
	public void keyPressed( KeyEvent e ) {
		if( e.keyCode == SWT.SPACE ) { // Spazio
			MenuEntry.getLabel( entry ).notifyListeners( SWT.MouseDown, null );
		} else if( e.keyCode == SWT.ARROW_LEFT ) {
			( (MenuBar)entry.getParent() ).handleKey( SWT.ARROW_LEFT, e );
		} else if( e.keyCode == SWT.ARROW_RIGHT ) {
			( (MenuBar)entry.getParent() ).handleKey( SWT.ARROW_RIGHT, e );
		}
	}
}
