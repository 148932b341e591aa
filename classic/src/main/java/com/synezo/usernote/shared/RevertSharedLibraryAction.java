/*
 * Action that reverts a user widget library with RevertSharedLibraryOperation. It uses the base
 * class's availability check and command stack and stores the operation's note id in result.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.widgets.shared.RevertSharedLibraryOperation;

public class RevertSharedLibraryAction extends AbstractOfflineSharedWidgetsAction {

	public static String ACTION_ID2 = "com.synezo.evc.igu.actions.RevertSharedLibrary";

	public RevertSharedLibraryAction(UserWidgetLibrary widgetLibrary) {
		super(widgetLibrary);
		setText(Messages2.getMessage("ShareWidgetLibraryAction.4"));
		setId(ACTION_ID2);
	}

	@Override
	public void run() {
		RevertSharedLibraryOperation addLib = new RevertSharedLibraryOperation(library);
		runOperation(addLib);
		// Reads the note id even when runOperation skipped execution because the library could not
		// be edited.
		result = addLib.getNoteId();
		if (result < 0) {
			return;
		}
	}

	@Override
	public String getErrorMessage() {
		return "revertSharedLibrary";
	}
	/**
	 * Stricter than the base check: a shared library that can be edited also needs both a base
	 * date and a project id in its shared info. A non-shared library always passes.
	 */
	@Override
	public boolean isConnected() {
		if (library.isShared()) {
			ApplicationWidgetsManager awm = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
			if (awm.canBeEdited((WidgetLibrary) library)) {
				return library.getSharedInfo().getBaseDate() != null && library.getSharedInfo().getProjectId() != null;
			}
			return false;
		} else {
			return true;
		}
	}

}
