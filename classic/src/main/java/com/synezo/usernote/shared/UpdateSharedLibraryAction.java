/*
 * Action that updates one shared widget library. runOperation first checks for updates, applies
 * them only if some exist and notifies the UI of the change. run and onAfterConnect then show a
 * message naming the library for the up-to-date or updated case.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.shared.CheckUpdatesSharedLibraryOperation;
import com.synezo.evc.operations.widgets.shared.UpdateSharedLibraryOperation;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class UpdateSharedLibraryAction extends SharedWidgetsAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.UpdateSharedLibrary";

	private boolean hasUpdates;

	public UpdateSharedLibraryAction(UserWidgetLibrary widgetLibrary) {
		super(widgetLibrary);
		setText(Messages2.getMessage("ShareWidgetLibraryAction.3"));
		setId(ACTION_ID);
	}

	@Override
	public void run() {
		super.run();
		if (resultCode == 2) {
			if (!hasUpdates) {
				showAlreadyUpdatedMessage();
			}
		}
	}

	@Override
	public String getErrorMessage() {
		return "updateSharedLibrary";
	}

	/**
	 * Only a shared library for which isOwnedByOther is true counts as connected; a non-shared
	 * library gives false.
	 */
	@Override
	public boolean isConnected() {
		if (userWidgetLibrary.isShared()) {
			return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().isOwnedByOther(userWidgetLibrary);
		} else {
			return false;
		}
	}

	@Override
	protected void onAfterConnect() {
		if (hasUpdates) {
			String message = Messages2.getMessage("UsernoteSharedWidgetsDialog.updateSuccess");
			MessageFormat messageFormatter = new MessageFormat(message);
			// MessageFormat fills {0} with the library name. For example, the pattern "Library {0}
			// updated" with the name Icons gives "Library Icons updated".
			message = messageFormatter.format(new Object[] { userWidgetLibrary.getName() });
			Display.getDefault().syncExec(new ShowUpdateInfoTask(this, message));
		
		}
	}

	protected void showAlreadyUpdatedMessage() {
		String message = Messages2.getMessage("UsernoteSharedWidgetsDialog.alreadyUpdatedLibrary");
		MessageFormat messageFormatter = new MessageFormat(message);
		message = messageFormatter.format(new Object[] { userWidgetLibrary.getName() });
		Display.getDefault().syncExec(new ShowUpdateInfoTask(this, message));

	}

	/**
	 * Return codes: -1 when not connected or when the check's note id is not 0, 2 when the check
	 * finds nothing new, and 0 after an update attempt, whether or not the update succeeded.
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		super.runOperation(monitor);

		if (isConnected()) {
			CheckUpdatesSharedLibraryOperation unlock = new CheckUpdatesSharedLibraryOperation(userWidgetLibrary);
			monitor.setTaskName(unlock.getDescription());
			executeOperation(unlock);
			// Kept so that run and onAfterConnect can choose which message to show.
			hasUpdates = unlock.getUpdateAvailable();
			resultCode = unlock.getNoteId();
			if (resultCode == 0) {
				if (hasUpdates) {
					UpdateSharedLibraryOperation performUpdate = new UpdateSharedLibraryOperation(userWidgetLibrary);
					monitor.setTaskName(performUpdate.getDescription());
					executeOperation(performUpdate);
					resultCode = performUpdate.getNoteId();
				} else {
					return 2;
				}
				if (resultCode == 0) {
					// The modify notification runs on the UI thread only after the update returns
					// note id 0.
					Display.getDefault().syncExec(new NotifyLibraryModifyTask(this));
				}
			} else {
				return -1;
			}
		} else {
			return -1;
		}
		return 0;
	}

	static Shell updateActionShell(UpdateSharedLibraryAction action) {
		return action.getShell();
	}
}
