package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Updates the end marker of the model as soon as the combo selection changes.
 */
class SecondaryComboSelectionListener implements SelectionListener {

	final LineCompo lc;
	
	SecondaryComboSelectionListener(LineCompo lc) {
		this.lc=lc;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		//INDEX COMBO
		int isvalid2 = LineCompo.readEndMarkerBar(lc).getSelectedIndex();
		// A result of -1 is never stored. The end marker is updated even when the compo is
		// collapsed, but the operation fires only while it is expanded.
		if (isvalid2!=LineCompo.readEndMarker(lc)&&LineCompo.readEndMarkerBar(lc).getSelectedIndex()!=-1) {
			LineCompo.writeEndMarker(lc, isvalid2);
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
