/*
 * When the owner's text field loses focus, its text is compared with the owner's stored current
 * text. Only a difference stores the new text and fires an "Operation" change, so leaving the
 * field unchanged does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class OperationTextFocusListener implements FocusListener {
    final TextBoxPalette owner;

    OperationTextFocusListener(final TextBoxPalette textboxpalette) {
        this.owner = textboxpalette;
    }

    public void focusLost(final FocusEvent event) {
        String s = TextBoxPalette.getTextField(this.owner).getText();
        if (!s.equals(TextBoxPalette.getCurrentText(this.owner))) {
            TextBoxPalette.setCurrentText(this.owner,s);
            this.owner.firePropertyChange("Operation", null, null);
        }
    }

    public void focusGained(final FocusEvent event) {
    }
}
