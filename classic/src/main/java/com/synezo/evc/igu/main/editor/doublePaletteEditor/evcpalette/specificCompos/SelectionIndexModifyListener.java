/*
 * Copies the vertical combo's selection index into the scroll component when the combo's text
 * changes, firing an Operation property change only when the stored index differs.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SelectionIndexModifyListener implements ModifyListener {
	final ScrollCompo sc;
	SelectionIndexModifyListener(ScrollCompo sc) {
		this.sc = sc;
	}

	@Override
	public void modifyText(ModifyEvent arg0) {
		int verticalVisible = ScrollCompo.getVerticalCombo(sc).getSelectionIndex();
		if (verticalVisible!=ScrollCompo.getVerticalVisible(sc)) {
			ScrollCompo.setVerticalVisible(sc, verticalVisible);
			sc.firePropertyChange("Operation", null, null);
		}
	}

}
