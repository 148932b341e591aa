/*
 * Reacts to every text change in a DataViewPaginationPalette's data view combo by storing the
 * combo text as the selected data view name and firing an "Operation" property change. Empty text
 * and text equal to the stored name are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyCommitListener implements ModifyListener {

	final DataViewPaginationPalette dataViewPaginationPalette;

	ModifyCommitListener(DataViewPaginationPalette dataViewPaginationPalette) {
		this.dataViewPaginationPalette = dataViewPaginationPalette;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		// Commits only when the text is non-empty and the stored name is null or different. With a
		// stored name "A": typing "B" commits "B", retyping "A" does nothing, and clearing the
		// combo leaves "A" in place.
		if ((DataViewPaginationPalette.getSelectedDataViewName(this.dataViewPaginationPalette) == null
				|| !DataViewPaginationPalette.getSelectedDataViewName(this.dataViewPaginationPalette).equals(
						DataViewPaginationPalette.getDataViewCombo(this.dataViewPaginationPalette).getText2()))
				&& !DataViewPaginationPalette.getDataViewCombo(dataViewPaginationPalette).getText2().equals("")) {
			String newName = DataViewPaginationPalette.getDataViewCombo(this.dataViewPaginationPalette).getText2();
			DataViewPaginationPalette.setSelectedDataViewName(this.dataViewPaginationPalette, newName);
			this.dataViewPaginationPalette.firePropertyChange("Operation", null, null);
		}
	}

}
