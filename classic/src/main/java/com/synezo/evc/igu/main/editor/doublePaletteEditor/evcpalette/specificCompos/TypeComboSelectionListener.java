package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Updates the start marker of the model as soon as the combo selection changes.
 */
class TypeComboSelectionListener implements SelectionListener {

	final LineCompo lc;
	
	TypeComboSelectionListener(LineCompo lc) {
		this.lc=lc;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		//INDEX COMBO
		int isvalid = LineCompo.readStartMarkerBar(lc).getSelectedIndex();
		// A result of -1 is never stored. The start marker is updated even when the compo is
		// collapsed, but the operation fires only while it is expanded.
		if (isvalid!=LineCompo.readStartMarker(lc)&&LineCompo.readStartMarkerBar(lc).getSelectedIndex()!=-1) {
			LineCompo.writeStartMarker(lc, isvalid);
			if (LineCompo.readExpanded(lc)) {
				lc.firePropertyChange("Operation", null, null);
			}
		}
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		//Nothing to do
	}

}
