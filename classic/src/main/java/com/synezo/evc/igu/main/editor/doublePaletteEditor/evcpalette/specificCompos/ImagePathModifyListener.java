/*
 * Watches the file combo of a FlashItemPalette. When the path it reports differs from the
 * palette's selected path and names a file that exists, it stores that path and fires an
 * "Operation" property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.io.File;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ImagePathModifyListener implements ModifyListener {

	final FlashItemPalette owner;

	ImagePathModifyListener(FlashItemPalette owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		String _prevText = FlashItemPalette.getFileCombo(owner).getText();
		String _newText = FlashItemPalette.getFileCombo(owner).getPath();

		//if the text is the same, we're done
		if (_prevText != null && (_newText == null ? FlashItemPalette.getSelectedPath(owner) != null : !_newText.equals(FlashItemPalette.getSelectedPath(owner)))) {

			// A path to a missing file is ignored, so a partly typed path leaves the stored
			// selection unchanged.
			File file = new File(_newText);
			if (file.exists()) {
				FlashItemPalette.setSelectedPath(owner, _newText);
				owner.firePropertyChange("Operation", null, null);
			}
		}
	}

}
