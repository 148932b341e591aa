/*
 * On focus loss, the default-value combo's text replaces the panel's default selection and an
 * "Operation" change is fired, but only when the selection is empty or its first entry differs
 * from the text. For example, with selection ["A"], text "A" does nothing and text "B" gives
 * ["B"].
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

@SuppressWarnings("unchecked")
class DefaultValueFocusListener implements FocusListener {
	
	final CategoryItemPropertiesPanel panel;
	
	DefaultValueFocusListener(CategoryItemPropertiesPanel panel)
	{
		this.panel = panel;
	}
	
	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent arg0) {
		if( (CategoryItemPropertiesPanel.getDefaultValues(panel).size()>0 && (!CategoryItemPropertiesPanel.getDefaultValueCombo(panel).getText2().equals(CategoryItemPropertiesPanel.getDefaultValues(panel).get(0)))) || CategoryItemPropertiesPanel.getDefaultValues(panel).size()==0 )
		{	
			CategoryItemPropertiesPanel.getDefaultValues(panel).clear();
			CategoryItemPropertiesPanel.getDefaultValues(panel).add(CategoryItemPropertiesPanel.getDefaultValueCombo(panel).getText2());
			panel.firePropertyChange("Operation", null, null);
		}
	}

}
