/*
 * Listens for property changes and, for the "_pageAction" and "_modifyStack" properties only, asks
 * the owning TopUiComposite to update its navigation buttons.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Class to display the images according to the history of the editor
 */
class ModelChangeListener implements PropertyChangeListener {
    final TopUiComposite owner;

    ModelChangeListener(TopUiComposite aThis) {
        owner = aThis;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ((evt.getPropertyName() == "_pageAction")
                || (evt.getPropertyName() == "_modifyStack")) {
            // Both page buttons must exist and be undisposed, so events that arrive before the
            // buttons are built or after teardown pass with no effect.
            if (TopUiComposite.previousPageButtonOf(owner) != null && !TopUiComposite.previousPageButtonOf(owner).isDisposed() &&
                    TopUiComposite.nextPageButtonOf(owner) != null && !TopUiComposite.nextPageButtonOf(owner).isDisposed()) {
                owner.updateNavigationButtons();
            }
        }
    }
}
