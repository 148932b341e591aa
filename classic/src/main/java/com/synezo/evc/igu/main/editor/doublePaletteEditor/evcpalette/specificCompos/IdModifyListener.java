/*
 * Keeps a FormFieldCompo's style in step with the name chosen in its style combo. It also shows
 * the time bar only for InputTime styles.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.businessObjects.style.InputTime;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class IdModifyListener implements ModifyListener
{
	final FormFieldCompo owner;
	
	IdModifyListener(FormFieldCompo dumCompo)
	{
		owner = dumCompo;
	}
	
	public void modifyText(ModifyEvent e) {
		// This is a null-safe comparison of the current style id with the combo text. Only a real
		// difference triggers the lookup, the event and the time-bar update, so repeated modify
		// events for the same text do nothing.
		if(!(FormFieldCompo.getStyle(owner).getId() == null ? FormFieldCompo.getStyleCombo(owner).getText2() == null : FormFieldCompo.getStyle(owner).getId().equals(FormFieldCompo.getStyleCombo(owner).getText2()))) {
			FormFieldCompo.setStyle(owner, FormFieldCompo.getStyleByName(owner, FormFieldCompo.getStyleCombo(owner).getText2()));
			owner.firePropertyChange("Operation", null, null);

			if(FormFieldCompo.getStyle(owner) instanceof InputTime) {
				owner.setTimeBarVisible(true);
			}
			else {
				owner.setTimeBarVisible(false);
			}
		}
	}
}
