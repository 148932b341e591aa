/*
 * On each edit of the form field's date-time field, compares the text with the stored default
 * value. If it differs, it stores the text as the new default and fires an "Operation" change with
 * null values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ThirdTextModifyListener implements ModifyListener {
	final FormFieldCompo formFieldCompo;

	ThirdTextModifyListener(FormFieldCompo formFieldCompo) {
		this.formFieldCompo = formFieldCompo;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		// Equal text fires nothing, so programmatically setting the current default does not start
		// another operation.
		if (!FormFieldCompo.getDateTimeField(formFieldCompo).getText().equals(FormFieldCompo.getDefaultValue2(formFieldCompo))) {
			FormFieldCompo.setDefaultValue(formFieldCompo, (Object) FormFieldCompo.getDateTimeField(formFieldCompo).getText());
			formFieldCompo.firePropertyChange("Operation", null, null);
		}
	}
}
