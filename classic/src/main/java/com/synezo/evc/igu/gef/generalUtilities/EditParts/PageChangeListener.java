/*
 * Listens on the editor model for the page-action property. On that event it clears the owning
 * screen's pop-up pages, unregisters itself and refreshes the screen's children.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PageChangeListener implements PropertyChangeListener {

	final ScreenEditPart owner;

	PageChangeListener(ScreenEditPart screenEditPart) {
		owner = screenEditPart;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == "_pageAction") {
			owner.pages.clear();
			EditorManager.getEditorModel().getActiveEditor();
			EditorManager.getEditorModel().removePropertyChangeListener(this);
			ScreenEditPart.refreshScreen(owner);
		}
	}
}
