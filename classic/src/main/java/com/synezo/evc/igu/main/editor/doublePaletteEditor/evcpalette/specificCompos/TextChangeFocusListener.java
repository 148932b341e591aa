/*
 * When the name field loses focus, compares its text with owner.originalName. On a change it
 * stores the new text before firing Operation, so losing focus again without edits fires nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class TextChangeFocusListener implements FocusListener {

    final ScreenCompo owner;

	TextChangeFocusListener(ScreenCompo screencompo) {
        owner = screencompo;
	}

    public void focusLost(FocusEvent e) {

        String newValue = owner.nameText.getText();
        if (!newValue.equals(owner.originalName)) {
            owner.originalName = newValue;
            owner.firePropertyChange("Operation", null, null);
        }

    }

    public void focusGained(FocusEvent e) {
    }

}
