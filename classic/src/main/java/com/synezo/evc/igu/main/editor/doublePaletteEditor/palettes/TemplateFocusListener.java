/*
 * Calls selectTab on the templates palette whenever a "p_template_focus" property change arrives,
 * with no check on the tab item or the current selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TemplateFocusListener implements PropertyChangeListener {
	
	final TemplatesPalette owner;
	
	TemplateFocusListener(TemplatesPalette owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent event) {
		
		if(event.getPropertyName().equals("p_template_focus")) {
			owner.selectTab();
		}
	}
}
