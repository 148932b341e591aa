package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * The id field of an {@link AbstractPropertiesCompo}: Enter or leaving the field fires "CustomID"
 * with the look's user id and the typed text, when they differ, as CustomIdKeyListener and
 * CustomIdFocusListener do for the specific properties compos.
 */
class PropertiesIdListener implements KeyListener, FocusListener {
	final AbstractPropertiesCompo compo;

	PropertiesIdListener(AbstractPropertiesCompo compo) {
		this.compo = compo;
	}

	private void commit() {
		String text = compo.getIdText().getText();
		String userId = compo.getUserId2();
		if (!text.equals(userId)) {
			compo.firePropertyChange("CustomID", userId, text);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.character == '\r') {
			commit();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		commit();
	}
}
