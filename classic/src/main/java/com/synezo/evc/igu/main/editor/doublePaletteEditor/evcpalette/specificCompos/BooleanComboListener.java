/*
 * Keeps a form field's boolean default value in step with a two-entry combo: index 0 stores
 * "false", index 1 stores "true", and each switch fires an "Operation" property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

class BooleanComboListener implements ModifyListener {

	final FormFieldCompo beCompo;
	
	BooleanComboListener(final FormFieldCompo bCompo) {
		beCompo = bCompo;
	}
			
	public void modifyText(ModifyEvent e) {
			
			// The updating flag records which branch ran last, so repeated events for the same
			// index do nothing. For example, with the flag false, index 0 sets it true and stores
			// "false", and only index 1 clears it again.
			if (((Combo)FormFieldCompo.getValueControl(beCompo)).getSelectionIndex() == 0 && !FormFieldCompo.isUpdating(beCompo)) {
				FormFieldCompo.setUpdating(beCompo, !FormFieldCompo.isUpdating(beCompo));
				FormFieldCompo.setDefaultValue(beCompo, "false");
				beCompo.firePropertyChange("Operation",null,null);
			} else
				if (((Combo)FormFieldCompo.getValueControl(beCompo)).getSelectionIndex() == 1 && FormFieldCompo.isUpdating(beCompo)) {
					FormFieldCompo.setUpdating(beCompo, !FormFieldCompo.isUpdating(beCompo));
					FormFieldCompo.setDefaultValue(beCompo, "true");
					beCompo.firePropertyChange("Operation",null,null);
				}	
	}

}
