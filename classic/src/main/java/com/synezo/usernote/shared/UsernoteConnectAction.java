package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.evc.operations.widgets.shared.ConnectLibrariesOperation;
import com.synezo.evc.operations.widgets.shared.UpdateAllSharedLibrariesOperation;
import com.synezo.evc.persistence.usernote.UserInfoIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.UsernoteAction;
import com.synezo.usernote.UsernoteActionResult;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Action that allows connecting to the server.
 * 
 * */
public class UsernoteConnectAction extends UsernoteAction implements UsernoteActionResult {

	/**
	 * Set in runOperation only when the base operation failed; updateSharedLibraries passes it to
	 * UpdateAllSharedLibrariesOperation.
	 */
	protected ScenarioProjectModel currentProject;
	
	//Indicates if the shared libraries must be updated when connecting
	private boolean forceLibraries;
	
	/**
	 * Captured from the session in runOperation and formatted into the pre-connect question as its
	 * first argument.
	 */
	String userName;
	
	public static String actionId = "com.synezo.evc.igu.actions.AbstractUsernoteConnectAction";
	
	/**
	 * Empty constructor.
	 *
	 */
	public UsernoteConnectAction() {
		
		super();
	}
	
	@Override
	public void run() {
		
		super.run();
	}
	
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		
		// The base operation runs first, and the connection dialog is shown only when it leaves
		// failed set.
		resultCode = super.runOperation(monitor);
		
		if (this.failed) {
	
			// Captured before the UI task is queued, so the methods the tasks call
			// (updateSharedLibraries, showPreConnectDialog) read these values.
			currentProject = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			this.userName = UsernoteSession.getInstance().getUsername();
			
			// Show the dialog to connect.
			Display.getDefault().syncExec(new ConnectionCheckTask(this, monitor));
		}
		// syncExec blocks until the task has run, so this returns any value the task stored in
		// resultCode.
		return resultCode;
	}
	
	/**
	 * Connects to the user libraries. 
	 * It doesn't require the client to introduce name and password again.
	 * 
	 * @param monitor Auxiliary representation of a process execution.
	 * */
	private void connectLibraries(IProgressMonitor monitor) {
		
		// The session user name and password are filled from warning and details before any server
		// call.
		setSessionFields();
		
		// When library connection is skipped, no server operation runs and the connection is
		// finished directly with warning.
		if (!Application.state.isLibraryConnectionSkipped()) {
	
			// Connect to the server and fetch libraries.
			ConnectLibrariesOperation widgetConnection = new ConnectLibrariesOperation();
			// The monitor may be null; the task name is set only when one is given.
			if (monitor != null) {
				monitor.setTaskName(widgetConnection.getDescription());
			}
			
			// Passing false runs the operation without consulting needsConfirmation.
			executeOperation(widgetConnection, false);
			
			//If connected, finish the connection.
			if (widgetConnection.getNoteId() == 0) { 
				// A note id of 0 means success, so warning is stored as the session user name and
				// saved.
				finishConnect(this.warning);
			} 
			// The result is the operation's note id in both cases, so 0 means connected.
			resultCode = widgetConnection.getNoteId();
		} else {
			
			//Show connected message.
			finishConnect(this.warning);
		}
	}
	
	/**
	 * Updates the shared widget libraries associated with the current project.
	 * 
	 * @param monitor Auxiliary representation of a process execution.
	 * */
	private void updateSharedLibraries(IProgressMonitor monitor) {
		
		setSessionFields();
		
		// The earlier flag is kept so the connected message is shown only to a user who was not
		// already remembered; the flag is forced to true meanwhile.
		boolean remembered = UsernoteSession.getInstance().isRemembered();
		UsernoteSession.getInstance().setRemembered(true);
		// Reset to 0 so that when no update runs the call counts as success.
		resultCode = 0;
		
		// Link to existing libraries. 
		if (forceLibraries && ApplicationWorkbenchWindowAdvisor.isWidgetLoadFailed()) {
		
			// The update runs only when forced and the widget load failed.
			UpdateAllSharedLibrariesOperation updateOperation = new UpdateAllSharedLibrariesOperation(currentProject);
			if (monitor != null) {
				monitor.setTaskName(updateOperation.getDescription());
			}
			executeOperation(updateOperation, false);
			
			resultCode = updateOperation.getNoteId();
		}
		
		// If user was not "remembered" and the update succeeded, then show "connected" message
		if (!remembered && resultCode == 0) {
			showConnectedMessage();
		} else if (resultCode != 0) {
			// Any failure clears remembered, whatever its earlier value.
			UsernoteSession.getInstance().setRemembered(false);
		}

	}
	
	/**
	 * Connects to the Usernote account showing a prompt to get the password and username again.
	 * 
	 * @param monitor Auxiliary representation of a process execution.
	 * */
	private void showConnectDialog(IProgressMonitor monitor) {
		
		// syncExec runs the task on the UI thread and blocks until it returns.
		Display.getDefault().syncExec(new ConnectLibrariesTask(this, monitor));
	}
	
	/**
	 * Sets the parameters name and password to the session object.
	 * */
	protected void setSessionFields() {
		
		// The user name comes from warning and the password from details.
		UsernoteSession.getInstance().setUsername(warning);
		UsernoteSession.getInstance().setPassword(details);
	}
	
	/**
	 * Stores the given value as the session user name, saves the user data and shows the connected message.
	 *   
	 * @param accessToken Value stored as the session user name.
	 * */
	private void finishConnect(String accessToken) {
		
		// Overwrites the user name set by setSessionFields. Callers pass warning from
		// connectLibraries or the operation's usernote from executeOperation.
		UsernoteSession.getInstance().setUsername(accessToken);
		
		// Set before saveUserInfo, which writes the whole session object.
		UsernoteSession.getInstance().setRemembered(true);
		
		// Save user info required to reconnect (name & token)
		saveUserInfo();
		
		// Show the "connected" message
		showConnectedMessage();
	}
	
	/**
	 * Changes the state to reflect the user disconnection.
	 * 
	 * */
	protected void disconnect() {
		
		UsernoteSession.getInstance().setRemembered(false); //Disconnect.
		
		// Both the widgets manager and the session fire the same event with false as the new
		// value.
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().firePropertyChange("p_connection_state_change", null, false);
		
		UsernoteSession.getInstance().firePropertyChange("p_connection_state_change", null, false);
	}
	
	/**
	 * Executes an operation provided it is enabled.
	 * 
	 * @param operation Operation to be carried out.
	 * @param includeCommit Indicates if the operation needs confirmation before running.
	 * */
	protected void executeOperation(IUsernoteOperation operation, boolean includeCommit) {
	
		// Any exception leaves note id -2 on the operation and reports error code -1.
		try {
			
			// A disabled operation is not executed; its note id is left unchanged and only
			// onBeforeConnect runs.
			if (!operation.isNoteEnabled()) {
	
				onBeforeConnect();
			} else {
				
				// With includeCommit false the operation always runs; otherwise needsConfirmation
				// decides, and it returns true in every class shown.
				if (!includeCommit || needsConfirmation()) {
					
					// Execute the operation.
					((Operation)operation).execute2(new ArrayList(), true);
				
					// While publishing, none of the hooks below are called.
					if (!isPublishing()) { 
						
						// A non-zero note id on an asynchronous run finishes the connection when a
						// usernote came back, else reports the id as an error. A zero id, or any
						// synchronous run, goes to onAfterConnect.
						if (operation.getNoteId() != 0 && !isSynchronous())  {
							
							if (operation.getUsernote() != null) {
								
								finishConnect(operation.getUsernote().getMessage());
							} else {
								
								onConnectError(operation.getNoteId());
							}
						} else {	
						
							onAfterConnect(); 
						}
					}		
				} else {
					
					// Not confirmed.
					operation.setNoteId(-2);
				}
			}
		} catch(Exception e) {
			
			// Operation aborted. Can't connect
			operation.setNoteId(-2);
			
			if (!isPublishing()) {
		
				// The hook receives -1 here, while the operation's note id is -2.
				onConnectError(-1);
			}
		} 
	}

	/**
	 * Executes an operation provided it is enabled, asking for confirmation.
	 * 
	 * @param operation Operation to be carried out.
	 * */
	protected void executeOperation(IUsernoteOperation operation) {
		
		// This overload always asks needsConfirmation before running.
		executeOperation(operation, true);
	}
	
	/**
	 * Empty method to be overwritten.
	 * */
	protected void onBeforeConnect() { }
	
	/**
	 * Empty method to be overwritten.
	 * */
	protected void onAfterConnect() { }
	
	/**
	 * Empty method to be overwritten.
	 * 
	 * @param errorCode Specifies the type of error.
	 * */
	protected void onConnectError(int errorCode) { }
	
	/**
	 * Indicates if an operation that requires confirmation may be executed.
	 * */
	protected boolean needsConfirmation() {
		
		return true;
	}
	
	@Override
	public boolean isConnected() {
	
		return true;
	}

	@Override
	public String getErrorMessage() {
	
		return "";
	}

	/**
	 * Creates and opens the question dialog shown before connecting the libraries.
	 * */
	private int showPreConnectDialog() {
		
		// The question is asked only when filtered user widget libraries exist; otherwise 0 is
		// returned without a dialog.
		if (ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().hasFilteredUserWidgetLibraries()) {

			MessageFormat message = new MessageFormat(Messages2.getMessage("UsernoteSharedWidgetsDialog.preConnectLibraries"));
			String text = message.format(new Object[] {this.userName});
			
			MessageDialog2 dialog = new MessageDialog2(getShell(), Messages2.getMessage("UsernoteWarningDialog.title"), DialogType.QUESTION, text, new String[] {"Ok", "<< Back", "Cancel"}, 0, 0);
			// The dialog is opened on the UI thread, and its return code is read after syncExec
			// has returned.
			Display.getDefault().syncExec(new OpenDialogTask(this, dialog));
			return dialog.getReturnCode();
		}
		
		return 0;
	}

	/**
	 * Sets whether the shared libraries must be updated when connecting.
	 * */
	public void setForceLibraries(boolean forceLibraries) {
		
		this.forceLibraries = forceLibraries;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
	/**
	 * Creates and opens the confirmation message of connecting.
	 * */
	private void showConnectedMessage() {
		
		Display.getDefault().syncExec(new FirePropertyTask(this));	
	}
	
	/**
	 * Saves the user's credentials in an xml.
	 * */
	protected void saveUserInfo() {
	
		try {
		
			// The directory path is joined without a separator, so getUserDirPath must end with
			// one.
			String userInfoPath = EVCPlugin.getUserDirPath() + "user_info.xml";
		
			File userInfoFile = new File(userInfoPath);
			// Delete the file if it already exists.
			if(userInfoFile.exists()) {
				// The result of delete is ignored; save then writes the file afresh.
				userInfoFile.delete();
			}
			// The whole session singleton is written, including the remembered flag set just
			// before.
			UserInfoIO.saveUserInfo(userInfoPath, UsernoteSession.getInstance());
		} catch (IOException e) {
	
			GefResources.LOGGER.error("Cannot create user_info.xml");
		}
	}
	
	/**
	 * Deletes the user's credentials in an xml.
	 * */
	protected void deleteUserInfo() {
	
		try {
		
			String userInfoPath = EVCPlugin.getUserDirPath() + "user_info.xml";
		
			File userInfoFile = new File(userInfoPath);
			// Delete the file if it already exists.
			if(userInfoFile.exists()) {
				userInfoFile.delete();
			}
		} catch (IOException e) {
	
			GefResources.LOGGER.error("Cannot delete user_info.xml");
		}
	}
	
	/**
	 * Deletes the user's profile image.
	 * */
	protected void deleteUserImage() {
	
		try {
		
			// The same directory is used as for user_info.xml.
			String userInfoPath = EVCPlugin.getUserDirPath() + "user_image.png";
		
			File userInfoFile = new File(userInfoPath);
			// Delete the file if it already exists.
			if(userInfoFile.exists()) {
				userInfoFile.delete();
			}
		} catch (IOException e) {
	
			GefResources.LOGGER.error("Cannot delete user_image.png");
		}
	}
	
	// Accessors used by the dialog tasks.
	
	static String getWarning(UsernoteConnectAction action) {
		
		// These package-level accessors let the task classes in this package reach the private
		// methods and protected fields.
		return action.warning;
	}
	
	static void showConnectDialog(UsernoteConnectAction action, IProgressMonitor monitor) {
		
		action.showConnectDialog(monitor);
	}
	
	static void updateSharedLibraries(UsernoteConnectAction action, IProgressMonitor monitor) {
		
		action.updateSharedLibraries(monitor);
	}
	
	static void connectLibraries(UsernoteConnectAction action, IProgressMonitor monitor) {
		
		action.connectLibraries(monitor);
	}
	
	static int showPreConnectDialog(UsernoteConnectAction action) {
		
		return action.showPreConnectDialog();
	}
	
	static void finishConnect(UsernoteConnectAction action, String accessToken) {
		
		action.finishConnect(accessToken);
	}
	
	static void setResultCode(UsernoteConnectAction action, int resultCode) {
		
		// Lets a task replace the code that runOperation returns.
		action.resultCode = resultCode;
	}
	
	static void setFlag(UsernoteConnectAction action, boolean flag) {
		
		action.setForceLibraries(flag);
	}
	
	static void setFailed(UsernoteConnectAction action, boolean failed) {
		
		action.failed = failed;
	}
	
	/** Whether the action connects without asking, as set by the connecting actions */
	private boolean autoConnect;

	/** Set while the action runs; cleared when it ends */
	private boolean running;

	/** Set while the libraries are being connected */
	private boolean connecting;

	/** Set while the shared libraries are being updated */
	private boolean updating;

	public void setAutoConnect(boolean autoConnect) {
		
		this.autoConnect = autoConnect;
	}

	protected void setRunning(boolean running) {
		
		this.running = running;
	}

	static void setConnecting(UsernoteConnectAction action, boolean connecting) {
		
		action.connecting = connecting;
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().setConnecting(connecting);
	}

	static void setUpdating(UsernoteConnectAction action, boolean updating) {
		
		action.updating = updating;
	}

	/**
	 * Fills the session user name and password before the connection is made again.
	 */
	void prepareConnection() {
		
		setSessionFields();
	}

	/**
	 * Ends the action: the widgets manager and the session tell their listeners the connection
	 * state, connected while the session is remembered.
	 */
	protected void finish() {
		
		boolean connected = UsernoteSession.getInstance().isRemembered();
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().firePropertyChange(UsernoteSession.CONNECTION_STATE_EVENT, null, connected);
		UsernoteSession.getInstance().firePropertyChange(UsernoteSession.CONNECTION_STATE_EVENT, null, connected);
	}
	/**
	 * @return whether the shared libraries are left out of the connection, so none is updated
	 */
	public boolean isUpdateSkipped() {
		
		return Application.state.isLibraryConnectionSkipped();
	}
}
