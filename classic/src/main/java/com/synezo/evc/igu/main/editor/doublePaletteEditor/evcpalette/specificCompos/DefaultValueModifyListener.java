/*
 * Keeps the panel's orientation flag in step with the orientation combo. On each text change, if
 * the stored flag differs from whether a non-zero index is selected, the flag takes the combo's
 * value and an "Operation" change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

@SuppressWarnings("unchecked")
class DefaultValueModifyListener implements ModifyListener {
	
	final CategoryItemPropertiesPanel panel;
	
	DefaultValueModifyListener(CategoryItemPropertiesPanel panel)
	{
		this.panel = panel;
	}
	
	public void modifyText(ModifyEvent evt) {
		// Equal values cause no event, so setLook selecting the index that matches the stored flag
		// stays silent.
		if(CategoryItemPropertiesPanel.isOrientation(panel) != CategoryItemPropertiesPanel.isHorizontalOrientationSelected(panel))
		{
			CategoryItemPropertiesPanel.setOrientation(panel, CategoryItemPropertiesPanel.isHorizontalOrientationSelected(panel));
			panel.firePropertyChange("Operation", null, null);
		}
	}


}
