/*
 * Refreshes the properties tree palette when the folder's selection becomes the properties
 * palette's tab; default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PropertiesTabSelectionListener implements SelectionListener {
	
	final PropertiesPalette2 owner;

	PropertiesTabSelectionListener(PropertiesPalette2 owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}


	public void widgetSelected(SelectionEvent event) {
		// Compares the selected item with this palette's own item, so selecting any other tab
		// skips the refresh.
		if(owner.getFolder().getTabFolder().getSelection().equals(owner.getTabItem())) {
			PropertiesPalette2.getTreePalette(owner).refresh();		
		}
	}
}
