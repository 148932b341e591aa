package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * When this field is focused, the combo is populated with the
 * business object names and the current one is selected.
 * 
 */
class NameFocusListener2 implements FocusListener {
	final DataGridCompoPalette dgcf;
	NameFocusListener2(DataGridCompoPalette dgcf) {
		this.dgcf=dgcf;
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		//Nothing to do
	}
	
	/**
	 * The items are rebuilt on every focus gain to reflect the current business object names. The
	 * current business object must be non-null, since getName is called.
	 */
	@Override
	public void focusGained(FocusEvent arg0) {

		//The name values
		DataGridCompoPalette.getBusinessObjectCombo(dgcf).setItems(dgcf.getBusinessObjectNames());
		//Sel
		DataGridCompoPalette.getBusinessObjectCombo(dgcf).selectItem(DataGridCompoPalette.getBusinessObject(dgcf).getName());
	
	}

}
