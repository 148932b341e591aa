/*
 * Keeps the DataGridCompoPalette horizontal flag in step with its orientation combo. Index 0 means
 * horizontal and index 1 means not horizontal; the flag is flipped and "Operation" fired only when
 * it disagrees with the combo. Any other index, such as -1, is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

@SuppressWarnings("unchecked")
class ToggleModifyListener implements ModifyListener {

	final DataGridCompoPalette dv;
	
	ToggleModifyListener(DataGridCompoPalette dv)
	{
		this.dv = dv;
	}
	
public void modifyText(ModifyEvent e) {
		
		// Example: index 0 with the flag false sets it to true and fires, while index 0 with the
		// flag true does nothing.
		if(DataGridCompoPalette.getOrientationCombo(dv).getSelectionIndex() == 0 && !DataGridCompoPalette.isHorizontal(dv)){
			DataGridCompoPalette.setHorizontal(dv, !DataGridCompoPalette.isHorizontal(dv));
			dv.firePropertyChange("Operation", null, null);
		}
		
		else if(DataGridCompoPalette.getOrientationCombo(dv).getSelectionIndex() == 1 && DataGridCompoPalette.isHorizontal(dv)){
			DataGridCompoPalette.setHorizontal(dv, !DataGridCompoPalette.isHorizontal(dv));
			dv.firePropertyChange("Operation", null, null);
		}

	}
}
