/*
 * Updates the controller's navigation buttons when a property change named _pageAction or
 * _modifyStack arrives. It does so only while both the previous and next page buttons exist and
 * are not disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyRefreshListener implements PropertyChangeListener {

    final TopUiComposite controller;

    PropertyRefreshListener(TopUiComposite obj) {
        this.controller = obj;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Skipping null or disposed buttons keeps updateNavigationButtons from touching widgets
        // that are gone. Any other property name is ignored.
        if (evt.getPropertyName() == "_pageAction" || evt.getPropertyName() == "_modifyStack")
            if (TopUiComposite.previousPageButtonOf(controller) != null && !TopUiComposite.previousPageButtonOf(controller).isDisposed())
                if (TopUiComposite.nextPageButtonOf(controller) != null && !TopUiComposite.nextPageButtonOf(controller).isDisposed())
                    controller.updateNavigationButtons();
    }

}
