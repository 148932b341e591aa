/*
 * When the control gains focus, the DataListPalette's data master combo is refilled with the
 * current business object names, then the palette's business object name is selected again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

@SuppressWarnings("unchecked")
class NameFocusListener3 implements FocusListener {

	final DataListPalette palette;
	
	NameFocusListener3(DataListPalette dataListPalette) {
		this.palette = dataListPalette;
	}

	public void focusLost(FocusEvent e) {
	}

	public void focusGained(FocusEvent e) {
		DataListPalette.getDataMasterCombo(palette).setNames(palette.getBusinessObjectNames());
		// The palette's business object must be non-null here, because its name is read directly.
		DataListPalette.getDataMasterCombo(palette).selectItem(DataListPalette.getBusinessObject(palette).getName());
	}

}
