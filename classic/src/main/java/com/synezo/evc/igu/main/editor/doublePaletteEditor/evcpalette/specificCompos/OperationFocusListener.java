/*
 * When a FormFieldCompo's text field loses focus, stores its text as the default value and fires
 * an "Operation" property change, but only if the text differs from getDefaultValue2. Gaining
 * focus does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class OperationFocusListener implements FocusListener {

	final FormFieldCompo formFieldCompo;

	OperationFocusListener(FormFieldCompo formFieldCompo) {
		this.formFieldCompo = formFieldCompo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		String actualText = FormFieldCompo.getTextField(this.formFieldCompo).getText();
		// If getDefaultValue2 returns null, equals is false, so any text, even empty, is
		// committed.
		if (!actualText.equals(FormFieldCompo.getDefaultValue2(this.formFieldCompo))) {
			FormFieldCompo.setDefaultValue(this.formFieldCompo, actualText);
			this.formFieldCompo.firePropertyChange("Operation", null, null);
		}
	}
}
