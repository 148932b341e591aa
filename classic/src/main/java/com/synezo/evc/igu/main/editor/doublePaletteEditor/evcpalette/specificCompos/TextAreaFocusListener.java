package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Commits the description text area value when focus is taken out from it.
 * 
 */
class TextAreaFocusListener implements FocusListener {

	final CanvasCompoPalette ccp;
	TextAreaFocusListener(CanvasCompoPalette ccp) {
		this.ccp=ccp;
	}
	
	@Override
	public void focusLost(FocusEvent arg0) {

		String text = ccp.descriptionText.getText();
		// Stores the new description before firing, so losing focus again without edits fires
		// nothing.
		if (!text.equals(ccp.lastDescription)) {
			ccp.lastDescription = text;
			ccp.firePropertyChange("Operation", null, null);
		}
	
	}

	@Override
	public void focusGained(FocusEvent arg0) {
	}

}
