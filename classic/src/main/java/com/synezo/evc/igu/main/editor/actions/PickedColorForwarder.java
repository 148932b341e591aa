package com.synezo.evc.igu.main.editor.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Re-raises the color picker tool's changes as the {@link ColorPickerToolAction}'s own JFace
 * events, as PropertyForwarder does for the navigation pan action.
 */
class PickedColorForwarder implements PropertyChangeListener {

    final ColorPickerToolAction owner;

    PickedColorForwarder(ColorPickerToolAction action) {
        this.owner = action;
    }

    public void propertyChange(PropertyChangeEvent event) {
        ColorPickerToolAction.forwardPropertyChange(this.owner, new org.eclipse.jface.util.PropertyChangeEvent(ColorPickerToolAction.getTool(this.owner), event.getPropertyName(), event.getOldValue(), event.getNewValue()));
    }
}
