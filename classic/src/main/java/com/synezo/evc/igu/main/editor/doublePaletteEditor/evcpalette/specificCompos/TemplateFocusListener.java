package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Focus Listener for the template combo in the screen component. When the
 * combo gains the focus, its items and text are refreshed from the owner.
 */
class TemplateFocusListener implements FocusListener {

	final ScreenCompo owner;

	TemplateFocusListener(ScreenCompo screenCompo) {
		owner = screenCompo;
	}

	public void focusLost(FocusEvent e) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		
		// Items are reloaded every time the combo gains focus. The text is then reset to the
		// owner's current template, which must not be null.
		owner.templateCombo.setItems(ScreenCompo.templateNamesOf(owner));
		owner.templateCombo.setText(owner.template.getName());
	}
}
