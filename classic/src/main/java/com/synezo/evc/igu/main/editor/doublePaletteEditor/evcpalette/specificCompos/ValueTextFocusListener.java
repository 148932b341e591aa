/*
 * On focus loss, copies the owner's text area contents into its stored text and fires an
 * "Operation" change, but only when the two differ. Gaining focus does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ValueTextFocusListener implements FocusListener {
    final TextAreaPalette owner;

    ValueTextFocusListener(final TextAreaPalette palette) {
        this.owner = palette;
    }

    public void focusLost(final FocusEvent event) {
        String s = TextAreaPalette.getTextArea(this.owner).getText();
        if (!s.equals(TextAreaPalette.getText(this.owner))) {
            TextAreaPalette.setText(this.owner,s);
            this.owner.firePropertyChange("Operation", null, null);
        }
    }

    public void focusGained(final FocusEvent event) {
    }
}
