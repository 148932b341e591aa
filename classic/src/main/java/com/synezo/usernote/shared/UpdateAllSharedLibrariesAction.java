/*
 * Action that updates every shared widget library of a project within SharedWidgetsAction's run
 * flow. Its runOperation executes UpdateAllSharedLibrariesOperation and records whether anything
 * changed. On success it loads the new user libraries into the widgets manager and then refreshes
 * connection state on the UI thread. run shows an already-updated notice when nothing changed and
 * the update was not skipped.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.shared.UpdateAllSharedLibrariesOperation;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jdom2.JDOMException;

public class UpdateAllSharedLibrariesAction extends SharedWidgetsAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.UpdateAllSharedLibraries";
	private final EVCProjectModel model;
	private boolean hasUpdates;

	public UpdateAllSharedLibrariesAction(EVCProjectModel model) {
		// Passes no single library, since this action works on all of them through the project
		// model.
		super((UserWidgetLibrary) null);
		this.model = model;
		setText(Messages2.getMessage("UpdateAllSharedLibrariesAction.0"));
		setId(ACTION_ID);
	}

	@Override
	public void run() {
		super.run();
		if (resultCode == 2) {
			if (!hasUpdates && !this.isUpdateSkipped()) {
				showAlreadyUpdated();
			}
		}
	}

	@Override
	public String getErrorMessage() {
		return "updateAllSharedLibraries";
	}

	@Override
	public boolean isConnected() {
		return UsernoteSession.getInstance().isRemembered();
	}

	private void reloadLibraries() throws JDOMException, IOException, MalformedSiteXml {
		ApplicationWidgetsManager awm = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
		for (UserWidgetLibrary widgetLibrary : WidgetLibraryLoader.loadNewUserLibraries()) {
			ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().addUserWidgetLibrary(widgetLibrary);
		}
		// syncExec blocks until the connection state task has run on the UI thread, after every
		// new library has been added.
		Display.getDefault().syncExec(new ConnectionStateTask(this, awm));
	}

	protected void showAlreadyUpdated() {
		String message = Messages2.getMessage("UsernoteSharedWidgetsDialog.allAlreadyUpdatedLibrary");

		Display.getDefault().syncExec(new ShowUpdateAllInfoTask(this, message));
	}

	@Override
	protected int runOperation(IProgressMonitor monitor) {
		super.runOperation(monitor);

		// Example: when the session is not remembered, the operation never runs and the method
		// returns -1.
		if (isConnected()) {
			UpdateAllSharedLibrariesOperation op = new UpdateAllSharedLibrariesOperation(model);
			monitor.setTaskName(op.getDescription());

			executeOperation(op);

			hasUpdates = op.isChanged();

			resultCode = op.getNoteId();
			// A negative note id skips the reload yet still returns 0. A non-negative id with no
			// changes returns 2, and any other case reloads libraries.
			if (resultCode >= 0) {
				if (!hasUpdates) {
					return 2;
				}
				// Reload failures are shown to the user; the method still returns 0.
				try {
					reloadLibraries();
				} catch (Exception e) {
					Display.getDefault().syncExec(new ShowUpdateAllInfoTask(this, e.toString()));
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Static accessor that gives package tasks the action's shell for parenting dialogs.
	 */
	static Shell updateAllActionShell(UpdateAllSharedLibrariesAction action) {
		return action.getShell();
	}
}
