/*
 * Each selection of the toggle flips the form field's editable flag and fires an "Operation"
 * property change with null old and new values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BooleanToggleListener implements SelectionListener {

	final FormFieldCompo beCompo;
	
	BooleanToggleListener(final FormFieldCompo bCompo) {
		beCompo = bCompo;
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		FormFieldCompo.setEditable(beCompo, !FormFieldCompo.isEditable(beCompo));
		beCompo.firePropertyChange("Operation",null,null);
	}

}
