/*
 * Saves the template name typed into a TemplatePalette when the value field loses focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class TextCommitFocusListener implements FocusListener
{
	final TemplatePalette owner;
	
	TextCommitFocusListener(TemplatePalette dumCompo)
	{
		owner = dumCompo;
	}
	
	public void focusLost(FocusEvent e) {
		String newValue = owner.valueText.getText();

		// An unchanged name fires no "Operation" event.
		if(!newValue.equals(owner.templateName)) {
			owner.templateName = newValue;
			owner.firePropertyChange("Operation", null, null);
		}
	}
	
	public void focusGained(FocusEvent e) {
	}
}
