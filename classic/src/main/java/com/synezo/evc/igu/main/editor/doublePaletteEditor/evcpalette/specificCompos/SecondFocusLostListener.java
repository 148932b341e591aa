/*
 * Commits the rich text panel's single-line text when it loses focus, but only if it differs from
 * the panel's last committed text. It then fires an "Operation" change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class SecondFocusLostListener implements FocusListener {
	final RichTextPropertiesPanel panel;

	SecondFocusLostListener(RichTextPropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusLost(FocusEvent event) {
		String text = RichTextPropertiesPanel.getSingleLineText(panel).getText();
		// lastText is shared with the Return handler, so a focus loss right after a commit by
		// Return fires nothing more.
		if (!text.equals(RichTextPropertiesPanel.getLastText(panel))) {
			RichTextPropertiesPanel.setLastText(panel, text);
			panel.firePropertyChange("Operation", null, null);
		}

	}

	@Override
	public void focusGained(FocusEvent event) {
	}
}
