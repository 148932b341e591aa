package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Commits the custom id when Enter is pressed.
 */
class CustomIdKeyListener implements KeyListener {
	final AbstractSpecificPropertiesCompo palette;

	CustomIdKeyListener(AbstractSpecificPropertiesCompo palette) {
		this.palette = palette;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.character == '\r') {
			// lastText is shared with the focus listener, so Enter followed by focus loss
			// fires only once for the same text. The old value is the item's user id.
			if (!palette.lastText.equals(palette.getIdText().getText())) {
				palette.lastText = palette.getIdText().getText();
				palette.firePropertyChange("CustomID", palette.getLook().getUserId(), palette.getIdText().getText());
			}
		}

	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

}
