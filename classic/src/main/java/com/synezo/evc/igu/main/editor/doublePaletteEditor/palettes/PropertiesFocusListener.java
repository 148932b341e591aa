/*
 * On the "focus_properties_tab" property change, makes the properties palette's tab the selected
 * tab in its folder. Nothing happens if the palette has no tab item yet or its tab is already
 * selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertiesFocusListener implements PropertyChangeListener {
	
	final PropertiesPalette2 owner;
	
	PropertiesFocusListener(PropertiesPalette2 owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent event) {

		if(owner.getTabItem() == null) // In case the palette is not created yet, do not proceed
			return;
			
		if(event.getPropertyName().equals("focus_properties_tab") && !owner.getFolder().getTabFolder().getSelection().equals(owner.getTabItem())) {
			owner.getFolder().getTabFolder().setSelection(owner.getTabItem());
		}
	}

}
