/*
 * Commits the rich text panel's single-line text when Return is pressed. If the text differs from
 * the last committed text, it stores it and fires an "Operation" change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SecondKeyListener implements KeyListener {
	final RichTextPropertiesPanel panel;

	SecondKeyListener(RichTextPropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
		String text = RichTextPropertiesPanel.getSingleLineText(panel).getText();
		// Other keys do nothing. The comparison with lastText keeps repeated Return presses from
		// firing again.
		if (event.character == '\r' && !text.equals(RichTextPropertiesPanel.getLastText(panel))) {
			RichTextPropertiesPanel.setLastText(panel, text);
			panel.firePropertyChange("Operation", null, null);
		}

	}
}
