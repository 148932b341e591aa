/*
 * On the "focus_requirement_tab" property change, brings the requirements palette's tab forward
 * through selectTab. Nothing happens if its tab item does not exist yet or is already selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RequirementFocusListener implements PropertyChangeListener {

	final RequirementsPalette owner;
	
	RequirementFocusListener(RequirementsPalette owner) {
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if(owner.getTabItem() == null) // In case the palette is not created yet, do not proceed
			return;
		
		if(event.getPropertyName().equals("focus_requirement_tab") && !owner.getContainer().getTabFolder().getSelection().equals(owner.getTabItem())) {
			owner.selectTab();
		}
	}

}
