package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;

import org.eclipse.jface.action.Action;

/**
 * Notifies the current project that the edition of the given widget library
 * has to be toggled
 */
public class ToggleEditionWidgetLibraryAction extends Action {

	public static String actionId = "com.synezo.evc.igu.actions.ToggleEditionWidgetLibraryAction";
	private UserWidgetLibrary library;

	public ToggleEditionWidgetLibraryAction(UserWidgetLibrary library) {
		this.library = library;

		setText(Messages2.getMessage("ToggleEditionWidgetLibraryAction.0")); //$NON-NLS-1$

		setId(actionId);
	}

	@Override
	public void run() {
		// Only fires "toggle_edition" with the library as the new value; project listeners do the
		// toggling. A current project must exist.
		EVCProjectManagerModel
				.getEvcProjectManagerModel()
				.getCurrentProject()
				.firePropertyChange("toggle_edition", null, library);
	}

}
