package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import org.osgi.framework.Version;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.widgets.shared.CommitSharedLibraryOperation;
import com.synezo.usernote.model.Annotation;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;

/**
 * Action class to commit a shared widget library to the server
 *
 */
public class CommitSharedLibraryAction extends SharedWidgetsAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.CommitLibrary";

	/**
	 * Constructor.
	 * 
	 * @param widgetLibrary 
	 * 				The widget library to commit to the server
	 */
	public CommitSharedLibraryAction(UserWidgetLibrary widgetLibrary){
		super(widgetLibrary);
		this.setText(Messages2.getMessage("ShareWidgetLibraryAction.2"));
		setId(ACTION_ID);
	}
	
	@Override
	public void run(){
		super.run();
		if (resultCode == 2 && !userWidgetLibrary.getSharedInfo().isChanged()) {
			showNothingToCommit();
		}
	}
	
	@Override
	public String getErrorMessage() {
		return "commitSharedLibrary";
	}
	
	/**
	 * Displays a success dialog after committing the
	 * widget library to the server
	 */
	protected void showCommitSuccess(){
		MessageFormat mf = new MessageFormat(Messages2.getMessage("UsernoteSharedWidgetsDialog.commitSuccess"));
		Object[] args = new Object[1];
		args[0] = userWidgetLibrary.getName();
		String errorMessage = mf.format(args);
		Display.getDefault().syncExec(new ShowConnectInfoTask(this, errorMessage));
	}
	
	/**
	 * Method subclasses should override to perform an action
	 * right after a successful connection
	 */
	@Override
	protected void onAfterConnect(){
		
	}	
	
	/**
	 * Subclasses should override to ask for a confirmation
	 * 
	 * @return true to perform the operation
	 */
	@Override
	protected boolean needsConfirmation() {
		return true;
	}
	
	/**
	 * Displays a dialog signaling that the widget library is connecting to the server
	 * 
	 * @return true if the user acepts to commit to server any changes
	 */
	protected boolean showPreConnectDialog(){
		MessageFormat mf = new MessageFormat(Messages2.getMessage("UsernoteSharedWidgetsDialog.preCommit"));
		Object[] args = new Object[1];
		args[0] = userWidgetLibrary.getName();
		String message = mf.format(args);
		Display.getDefault().syncExec(new ConnectQuestionTask(this, message));
		if(connectResult == IDialogConstants.OK_ID){
			Version currentVersion = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion();
			if(userWidgetLibrary.getSharedInfo().getVersion() != null && userWidgetLibrary.getSharedInfo().getVersion().compareTo(currentVersion) < 0){
				return showConnectedMessage();
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Displays a dialog signaling that the user is trying to commit a widget library
	 * in a different version to the one is using.
	 * 
	 * @return true if the user accepts to upload the library
	 */
	private boolean showConnectedMessage(){
		MessageFormat mf = new MessageFormat(Messages2.getMessage("UsernoteSharedWidgetsDialog.JPVersionCommit"));
		Object[] args = new Object[1];
		args[0] = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion().toString();
		String message = mf.format(args);
		Display.getDefault().syncExec(new ReconnectQuestionTask(this, message));
		if(connectResult == IDialogConstants.OK_ID){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Displays a dialog signaling that there is not modification in the library
	 * to commit to the server.
	 */
	protected void showNothingToCommit(){
		MessageFormat mf = new MessageFormat(Messages2.getMessage("UsernoteSharedWidgetsDialog.nothingToCommit"));
		Object[] args = new Object[1];
		args[0] = userWidgetLibrary.getName();
		String message = mf.format(args);
		Display.getDefault().syncExec(new ShowReconnectInfoTask(this, message));
	}
	
	/**
	 * Implements the check for the library state to be committable to the server
	 * 
	 * @return true if the library can be uploaded to the server
	 */
	@Override
	public boolean isConnected(){
		if(userWidgetLibrary.isShared()){
			if(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited((WidgetLibrary) userWidgetLibrary) &&
					userWidgetLibrary.getSharedInfo().isChanged()){
				return true;
			}
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Commits the widget library to the server, selecting the account
	 * first when the library has none
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		super.runOperation(monitor);
		if (isConnected()) {
			if (userWidgetLibrary.getSharedInfo().isChanged()) {
				int result = 0;
				if (userWidgetLibrary.getSharedInfo().getPath() == null
						&& userWidgetLibrary.getSharedInfo().getOwnerId() == null) {
					result = fetchAccounts(monitor);
				} else {
					selectedAccount = new Annotation(
							userWidgetLibrary.getSharedInfo().getOwnerId(), null,
							userWidgetLibrary.getSharedInfo().getPath());
				}
				if (result == -1) {
					resultCode = -1;
					return -1;
				} else if(showPreConnectDialog()){
					userWidgetLibrary.getSharedInfo().setOwnerId(selectedAccount.getId());
					CommitSharedLibraryOperation op = new CommitSharedLibraryOperation(
							userWidgetLibrary);
					monitor.setTaskName(op.getDescription());
					executeOperation(op);
					resultCode = op.getNoteId();
					if (resultCode == 0) {
						showCommitSuccess();
					}
					return 0;
				}else{ //showPreConnect dialog false
					return -1;
				}
			} else { //library is not valid
				return 2;
			}
		} else { //not connected to server.
			return -1;
		}
	}
	
	/**
	 * 
	 * @return The text to show asking for a completion of a login and
	 * password process
	 */
	@Override
	protected String getIntroText(){
		return Messages2.getMessage("UsernoteAccountSelectionDialog.introWidgetLibrary");
	}
	
}
