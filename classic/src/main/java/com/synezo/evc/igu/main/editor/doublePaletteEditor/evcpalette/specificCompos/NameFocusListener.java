/*
 * When the owner's name field gains focus, it reloads the template combo with the owner's current
 * template names and then selects the owner's template by name. Losing focus does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class NameFocusListener implements FocusListener {

    final ScreenCompo owner;

	NameFocusListener(ScreenCompo screencompo) {
        owner = screencompo;
	}

    /**
     * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
     */
	@Override
	public void focusLost(FocusEvent e) {
	}

    /**
     * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
     */
	@Override
	public void focusGained(FocusEvent e) {
		// Se actualizan los elementos y la selección del combo de plantillas
		owner.templateCombo.setNames(ScreenCompo.templateNamesOf(owner));
		// The selection is made after setNames, so it refers to the items just loaded.
		owner.templateCombo.selectItem(owner.template.getName());
	}

}
