/*
 * When a RichTextPropertiesPanel's multi-line text loses focus, stores the text as the panel's
 * last text and fires an "Operation" property change, but only if it differs from the stored
 * value. Gaining focus does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class TextFocusListener implements FocusListener {

	final RichTextPropertiesPanel richTextPropertiesPanel;

	TextFocusListener(RichTextPropertiesPanel richTextPropertiesPanel) {
		this.richTextPropertiesPanel = richTextPropertiesPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		String newText = RichTextPropertiesPanel.getMultiLineText(this.richTextPropertiesPanel).getText();
		// Unchanged text fires nothing, so moving focus in and out of the field without edits
		// raises no change.
		if (!newText.equals(RichTextPropertiesPanel.getLastText(this.richTextPropertiesPanel))) {
			RichTextPropertiesPanel.setLastText(this.richTextPropertiesPanel, newText);
			this.richTextPropertiesPanel.firePropertyChange("Operation", null, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Nothing to do
	}
}
