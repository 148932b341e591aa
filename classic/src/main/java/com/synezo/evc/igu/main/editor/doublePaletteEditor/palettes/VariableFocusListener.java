/*
 * Calls selectTab on the variables palette whenever a "p_variable_focus" property change arrives,
 * with no check on the tab item or the current selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class VariableFocusListener implements PropertyChangeListener {

	final VariablesPalette owner;
	
	VariableFocusListener(VariablesPalette owner) {
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		
		if(event.getPropertyName().equals("p_variable_focus")) {
			owner.selectTab();
		}
	}
}
