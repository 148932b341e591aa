/*
 * On each edit of the form field's time field, compares the text with the stored default value. If
 * it differs, it stores the text as the new default and fires an "Operation" change with null
 * values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FirstTextModifyListener implements ModifyListener {
	final FormFieldCompo formFieldCompo;

	FirstTextModifyListener(FormFieldCompo formFieldCompo) {
		this.formFieldCompo = formFieldCompo;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		// The comparison stops an edit that leaves the same text from firing a redundant
		// operation.
		if (!FormFieldCompo.getTimeField(formFieldCompo).getText().equals(FormFieldCompo.getDefaultValue2(formFieldCompo))) {
			FormFieldCompo.setDefaultValue(formFieldCompo, (Object) FormFieldCompo.getTimeField(formFieldCompo).getText());
			formFieldCompo.firePropertyChange("Operation", null, null);
		}
	}
}
