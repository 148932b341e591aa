/*
 * Keeps the category's stored orientation in line with the widget on every text change. The stored
 * flag is updated and an Operation change fired only when it differs from the current selection,
 * so repeated events with no real change fire nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener for the modifications of the orientation.
 */
class ModifyOperationListener implements ModifyListener {
    final CategoryCompo owner;

    ModifyOperationListener(CategoryCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        if(CategoryCompo.isOrientation(owner)!=owner.isSecondOrientationSelected()) {
            owner.setOrientationValue(owner.isSecondOrientationSelected());
            owner.firePropertyChange("Operation", null, null);
        }
    }
}
