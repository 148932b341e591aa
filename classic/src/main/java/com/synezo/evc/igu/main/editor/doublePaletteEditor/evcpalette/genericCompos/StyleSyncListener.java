package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener that syncs between the single border width control and the multiple border width controls (top, bottom, left and right).
 * 
 */
class StyleSyncListener implements ModifyListener {

	final BorderComposite componentReference;

	StyleSyncListener(BorderComposite component) {
		this.componentReference = component;
	}

	public void modifyText(ModifyEvent arg0) {
		// Every text change in the single width field copies its current value to all four side
		// fields, replacing any per-side widths set earlier.
		componentReference.topWidthField.setSelectionSilently(componentReference.singleWidthField.getValue());
		componentReference.bottomWidthField.setSelectionSilently(componentReference.singleWidthField.getValue());
		componentReference.leftWidthField.setSelectionSilently(componentReference.singleWidthField.getValue());
		componentReference.rightWidthField.setSelectionSilently(componentReference.singleWidthField.getValue());
	}

}
