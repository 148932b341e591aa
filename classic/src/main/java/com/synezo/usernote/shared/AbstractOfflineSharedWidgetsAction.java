/*
 * Base for menu actions on a single user widget library that run an operation as a command on the
 * application command stack. A non-shared library always passes the availability check. For a
 * shared one, the ApplicationWidgetsManager's canBeEdited answer decides. Subclasses read the
 * operation's outcome into result.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.widgets.shared.AbstractSharedWidgetsOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.UsernoteActionResult;

import org.eclipse.jface.action.Action;

public class AbstractOfflineSharedWidgetsAction extends Action implements UsernoteActionResult {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.AbstractOfflineSharedWidgetsAction";
	protected UserWidgetLibrary library;
	protected int result;

	public AbstractOfflineSharedWidgetsAction(UserWidgetLibrary library) {
		this.library = library;
	}

	/**
	 * When checkAvailable fails, the warning has already been shown and the operation is never
	 * executed; the caller still returns normally.
	 */
	protected void runOperation(AbstractSharedWidgetsOperation op) {
		if (!checkAvailable()) {
			return;
		}
		OperationCommand command = new OperationCommand(op);
		Application.commandStack.execute(command);
	}

	/**
	 * Applies the same test as checkAvailable, but silently, with no warning dialog.
	 */
	@Override
	public boolean isConnected() {
		if (library.isShared()) {
			ApplicationWidgetsManager awm = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
			return awm.canBeEdited((WidgetLibrary) library);
		} else {
			return true;
		}

	}

	@Override
	public String getErrorMessage() {
		// Returns an empty key here; subclasses return their own key names.
		return "";
	}

	/**
	 * Unlike isConnected, warns the user before returning false for a shared library that cannot
	 * be edited.
	 */
	public boolean checkAvailable() {
		boolean available = true;
		if (library.isShared()) {
			final ApplicationWidgetsManager awm = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
			available = awm.canBeEdited((WidgetLibrary) library);
			if (!available) {
				showUnavailableDialog();
			}
		}
		return available;
	}

	public void showUnavailableDialog() {
		String title = Messages2.getMessage("UserWidgetOperation.0");
		String message = Messages2.getMessage("UserWidgetOperation.1");
		MessageDialog2.showWarning(Application.getActiveShell(), title, message);
	}

}
