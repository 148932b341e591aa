package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Commits the custom id when the field loses focus.
 */
class CustomIdFocusListener implements FocusListener {
	final AbstractSpecificPropertiesCompo palette;

	CustomIdFocusListener(AbstractSpecificPropertiesCompo palette) {
		this.palette = palette;
	}

	@Override
	public void focusGained(FocusEvent arg0) {
		// nothing
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		// Fires only if the text differs from lastText, which the Enter key listener also
		// updates, so the same value is not sent twice.
		if (!palette.lastText.equals(palette.getIdText().getText())) {
			palette.lastText = palette.getIdText().getText();
			palette.firePropertyChange("CustomID", palette.getLook().getUserId(), palette.getIdText().getText());
		}
	}
}
