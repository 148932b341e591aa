/*
 * Commits the MenuItemPalette name text on focus loss. Because the text is compared with the
 * stored name, a name already committed by pressing Enter is not fired a second time when focus
 * leaves.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

@SuppressWarnings("unchecked")
class TextFocusLostListener implements FocusListener {
	
	final MenuItemPalette palette;
	
	TextFocusLostListener(MenuItemPalette dataView) {
		this.palette = dataView;
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		String newValue = MenuItemPalette.getNameText(palette).getText();
		if(!newValue.equals(MenuItemPalette.getName(palette))){
			MenuItemPalette.setName(palette, newValue);
			palette.firePropertyChange("Operation", null, null);
		}
	}

}
