/*
 * Clears a value in one of two owners. For a values panel it empties the attribute text and
 * redraws it. For an image file cell editor it sets the value to "" and then calls fireApply on
 * that editor.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearValueListener extends SelectionAdapter {
	ClearValueListener(ImageFileCellEditor owner) {
			this.owner = owner;
			this.dialogOwner = null;
		}

	ClearValueListener(BoValuesPanel owner) {
		this.owner = null;
		this.dialogOwner = owner;
	}

	
	public void widgetSelected(SelectionEvent event) {
		// Each constructor sets one owner: a value editor or a properties dialog.
		if (dialogOwner != null) {
			BoValuesPanel.getOaValueText(dialogOwner).setText("");
			BoValuesPanel.getOaValueText(dialogOwner).redraw();
			return;
		}
		owner.doSetValue("");
		ImageFileCellEditor.fireApply(owner);
	}
   
   final ImageFileCellEditor owner;
   final BoValuesPanel dialogOwner;
}
