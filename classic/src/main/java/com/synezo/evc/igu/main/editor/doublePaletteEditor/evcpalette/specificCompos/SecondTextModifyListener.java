/*
 * On each edit of the form field's date field, compares the text with the stored default value. If
 * it differs, it stores the text as the new default and fires an "Operation" change with null
 * values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SecondTextModifyListener implements ModifyListener {
	final FormFieldCompo formFieldCompo;

	SecondTextModifyListener(FormFieldCompo formFieldCompo) {
		this.formFieldCompo = formFieldCompo;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		// An unchanged text fires nothing, so setting the same value twice notifies only once.
		if (!FormFieldCompo.getDateField(formFieldCompo).getText().equals(FormFieldCompo.getDefaultValue2(formFieldCompo))) {
			FormFieldCompo.setDefaultValue(formFieldCompo, (Object) FormFieldCompo.getDateField(formFieldCompo).getText());
			formFieldCompo.firePropertyChange("Operation", null, null);
		}
	}
}
