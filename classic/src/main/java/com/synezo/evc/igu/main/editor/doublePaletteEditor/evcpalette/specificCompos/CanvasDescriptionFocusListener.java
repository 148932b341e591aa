package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Leaving the description field of a {@link CanvasCompo} commits the description when it differs
 * from the stored one.
 */
class CanvasDescriptionFocusListener implements FocusListener {
    final CanvasCompo owner;

    CanvasDescriptionFocusListener(CanvasCompo owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        String value = owner.descriptionText.getText();
        if (!value.equals(owner.description)) {
            owner.description = value;
            owner.firePropertyChange("Operation", null, null);
        }
    }

    public void focusGained(FocusEvent e) {
    }
}
