package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener for the modification of the selection of the combo of the component imageContent.
 * When the selection of the combo changes, this listener verifies if there is new user input that needs
 * updating the model.
 */
class ComboSelectionListener implements ModifyListener {
	
	final ImageContentCompo owner;

	ComboSelectionListener(ImageContentCompo imageContentCompo) {
		owner = imageContentCompo;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		// Compares indexes, not text, so an edit that keeps the same index fires nothing.
		// getSelectionIndex gives -1 when no item is selected.
		if (ImageContentCompo.getAttributeCombo(owner).getSelectionIndex() != ImageContentCompo.getComboIndex(owner))
			owner.firePropertyChange("Operation",null,null); //$NON-NLS-1$
	}
}
