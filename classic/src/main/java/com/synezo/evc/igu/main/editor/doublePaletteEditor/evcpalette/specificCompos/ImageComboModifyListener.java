package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Fires an operation change when the selected attribute differs from the stored index. */
class ImageComboModifyListener implements ModifyListener {

	final ImageContentCompo owner;

	ImageComboModifyListener(ImageContentCompo imagecontentcompo) {
        owner = imagecontentcompo;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// setLook sets selectedComboB before it changes the selection, so its own selections fire
		// no operation.
		if (ImageContentCompo.getAttributeCombo(owner).getSelectionIndex() != ImageContentCompo.getComboIndex(owner)) {
			owner.firePropertyChange("Operation", null, null);
		}

	}

}
