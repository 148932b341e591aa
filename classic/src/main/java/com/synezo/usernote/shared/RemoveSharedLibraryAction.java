package com.synezo.usernote.shared;

import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.shared.RemoveSharedLibraryOperation;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;

import com.synezo.evc.Messages2;

/**
 * Action to remove a shared widget library
 * 
 */
public class RemoveSharedLibraryAction extends SharedWidgetsAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.RemoveSharedLibraryAction";

	private boolean deleteFromServer;

	/**
	 * Constructor.
	 * 
	 * @param widgetLibrary 
	 * 				The widget library to be removed from the server
	 * @param deleteFromServer
	 * 				flag to say if we must delete the file from the server too
	 */
	public RemoveSharedLibraryAction(UserWidgetLibrary widgetLibrary, boolean deleteFromServer) {
		super(widgetLibrary);
		this.setText(Messages2.getMessage("DeleteWidgetLibraryAction.0"));
		this.deleteFromServer = deleteFromServer;
		setId(ACTION_ID);
	}
	
	@Override
	public String getErrorMessage() {
		return "removeSharedLibrary";
	}
	
	/**
	 * Ask a confirmation to the user in order to delete the widget library.
	 * 
	 * @return true to confirm.
	 */
	@Override
	protected boolean needsConfirmation() {
		MessageFormat mf = new MessageFormat(
				Messages2.getMessage("RemoveSharedLibraryOperation.0"));
		Object[] args = new Object[1];
		args[0] = userWidgetLibrary.getName();
		String message = mf.format(args);
		Display.getDefault().syncExec(new WarningQuestionTask(this, message));
		if (connectResult == IDialogConstants.OK_ID) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Display a success message after deleting the library.
	 */
	@Override
	protected void onAfterConnect() {
		MessageFormat mf = new MessageFormat(
				Messages2.getMessage("UsernoteSharedWidgetsDialog.deleteSuccess"));
		Object[] args = new Object[1];
		args[0] = userWidgetLibrary.getName();
		String errorMessage = mf.format(args);
		Display.getDefault().syncExec(new ShowWarningInfoTask(this, errorMessage));
	}

	/**
	 * Remove the given library and notify the change.
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		super.runOperation(monitor);
		if (isConnected()) {
			RemoveSharedLibraryOperation op = new RemoveSharedLibraryOperation(
					userWidgetLibrary, deleteFromServer);
			monitor.setTaskName(op.getDescription());
			executeOperation(op);
			resultCode = op.getNoteId();
			if (resultCode >= 0) {
				Display.getDefault().syncExec(new NotifyLibraryChangeTask(this));
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Lets the notification task tell a delete on the server from a local removal.
	 */
	static boolean isDeleteFromServer(RemoveSharedLibraryAction action) {
		
		return action.deleteFromServer;
	}
}
