/*
 * Reacts only to the "_pageAction" property change: it empties the owning stack's pop-ups,
 * detaches itself from the editor model and has PopUpStackEditPart refresh that stack.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PageActionListener implements PropertyChangeListener {
    final PopUpStackEditPart owner;

    PageActionListener(final PopUpStackEditPart popUpStack) {
        owner = popUpStack;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName() == "_pageAction") {
            owner.popUps.clear();
            EditorManager.getEditorModel().getActiveEditor();
            // Removing itself here means later page actions reach this listener only if it is
            // registered again.
            EditorManager.getEditorModel().removePropertyChangeListener(this);
            PopUpStackEditPart.refreshStack(owner);
        }
    }
}
