/*
 * Commits the MenuItemPalette name text when Enter is pressed. The name is stored and "Operation"
 * is fired only if the text differs from the stored name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

@SuppressWarnings("unchecked")
class TextEnterKeyListener implements KeyListener {
	
	final MenuItemPalette palette;
	
	TextEnterKeyListener(MenuItemPalette palette) {
		this.palette = palette;
	}

	public void keyPressed(KeyEvent e) {
		String newValue = MenuItemPalette.getNameText(palette).getText();
		// Every other key returns here; the text read above is used only after a carriage return.
		if(e.character!='\r')
			return;
		
		if(!newValue.equals(MenuItemPalette.getName(palette))){
			MenuItemPalette.setName(palette, newValue);
			palette.firePropertyChange("Operation", null, null);
		}
	}

	public void keyReleased(KeyEvent e) {

	}
}
