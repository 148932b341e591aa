/*
 * Forwards key presses to the combo cell editor or the item combo cell editor it was built for;
 * each constructor sets exactly one of the two fields.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseAdapter extends KeyAdapter {
	final ComboCellEditor textControl;
	/** The CCombo cell editor this adapter serves instead, when made for one. */
	final ItemComboCellEditor itemEditor;
	
	KeyReleaseAdapter(ComboCellEditor textControl_) {
		textControl = textControl_;
		itemEditor = null;
	}

	KeyReleaseAdapter(ItemComboCellEditor itemEditor_) {
		textControl = null;
		itemEditor = itemEditor_;
	}

	public void keyPressed(KeyEvent event) {
		// The item editor takes the event when set; otherwise the text control is the one given.
		if (itemEditor != null) {
			itemEditor.keyReleaseOccured(event);
			return;
		}
		textControl.keyReleaseOccured(event);
	}
}
