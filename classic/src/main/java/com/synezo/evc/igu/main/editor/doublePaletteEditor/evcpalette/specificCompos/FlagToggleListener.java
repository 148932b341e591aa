/*
 * Flips the editable flag of a RadioButtonPalette each time the watched control is selected, then
 * fires an "Operation" property change with null old and new values. Default selection does
 * nothing, so only a plain selection toggles.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FlagToggleListener implements SelectionListener {

	final RadioButtonPalette radioButtonPalette;

	FlagToggleListener(RadioButtonPalette radioButtonPalette) {
		this.radioButtonPalette = radioButtonPalette;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Reads and negates the current flag, so two selections in a row return it to where it
		// started.
		RadioButtonPalette.setEditable(this.radioButtonPalette, !RadioButtonPalette.isEditable(this.radioButtonPalette));
		this.radioButtonPalette.firePropertyChange("Operation", null, null);
	}
}
