/*
 * Commits a FormFieldCompo's text field as its default value when Enter is pressed and the text
 * differs from getDefaultValue2, then fires an "Operation" property change. Key releases are
 * ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class OperationKeyListener implements KeyListener {

	final FormFieldCompo formFieldCompo;

	OperationKeyListener(FormFieldCompo formFieldCompo) {
		this.formFieldCompo = formFieldCompo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		String actualText = FormFieldCompo.getTextField(this.formFieldCompo).getText();
		// Only the carriage return character counts; every other key leaves the stored default
		// unchanged.
		if (e.character == '\r' && !actualText.equals(FormFieldCompo.getDefaultValue2(this.formFieldCompo))) {
			FormFieldCompo.setDefaultValue(this.formFieldCompo, actualText);
			this.formFieldCompo.firePropertyChange("Operation", null, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}
}
