/*
 * Saves the form field's typed value as its default when the value control loses focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

class CommitFocusListener implements FocusListener
{
	final FormFieldCompo owner;
	
	CommitFocusListener(FormFieldCompo dumCompo)
	{
		owner = dumCompo;
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	public void focusLost(FocusEvent e) {
		// The value control is assumed to be a Text; any other type throws ClassCastException.
		String newValue = ((Text) FormFieldCompo.getValueControl(owner)).getText(); 

		// An unchanged value fires nothing, so focus moving without an edit creates no operation.
		if(!newValue.equals(FormFieldCompo.getDefaultValue2(owner))) {
			FormFieldCompo.setDefaultValue(owner, newValue);
			owner.firePropertyChange("Operation", null, null);
		}
	}
}
