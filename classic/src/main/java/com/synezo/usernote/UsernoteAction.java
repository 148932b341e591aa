package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.DialogType;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Base class of the Usernote actions. An Action has a runnable part,
 * represented by the method run(), and it stores a resultCode representing
 * the result of the action.
 */
public abstract class UsernoteAction extends Action implements PropertyChangeListener {

	/** Code resulting of action */
	protected int resultCode = 0;
	
	/** true if the sign in action returned a positive result code */
	protected boolean failed;
	/** user name obtained from the sign in action */
	protected String warning;
	/** password obtained from the sign in action */
	protected String details;
	
	/** if true, the sign in action is created with its flag set */
	private boolean signing;
	
	/** synchronous flag, passed to and taken back from the sign in action */
	private boolean synchronous;
	
	/** Dialog that shows the progress */
	protected ProgressDialog progressDialog;
	
	/** publishing flag, passed to the sign in action */
	private boolean publishing;
	
	/**
	 * Negative codes are failures. After run, resultCode holds the operation's result, or
	 * FAILED_CODE if the progress dialog threw.
	 */
	protected static final int OK_CODE = 0;
	protected static final int BUTTON_CANCEL_CODE = 2;
	protected static final int FAILED_CODE = -1;
	protected static final int INVALID_CODE = -3;	
	protected static final int NOT_FOUND_CODE = -4;
	
	protected static final int ERROR_CODE = -1000;
	
	protected static final int PREVIOUS_ERROR_CODE = -1001;
	protected static final int RETRY_CODE = -1002;
	protected static final int DIALOG_CODE = 1003;
	protected static final int RESULT_DIALOG_CODE = 1010;
	
	/**
	 * Starts executing the action code.
	 * Opens a progress dialog that shows the progress of the operation.
	 */
	@Override
	public void run() {
		// This hook lets subclasses supply their own operation. The default wraps this action.
		ProgressRunnable operation = createOperation();		
		
		// When publishing, the progress dialog is created and opened with these flags cleared.
		progressDialog = new ProgressDialog(EditorManager.getActiveShell(), 0,
				!publishing);
		progressDialog.setUseOpen(!publishing);
		
		progressDialog.setImage(ResourceManager.getImage(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
				"presources" + File.separator + "pcontrols" + File.separator + "pdialog"
				+ File.separator + "commit.png")));
		
		progressDialog.setMessage("Opening connection...");
		try {
			// Any exception from the dialog run maps to FAILED_CODE, and the operation's own
			// result is not read.
			progressDialog.run(true, true, operation);
		} catch (Exception e) {
			resultCode = FAILED_CODE;
			return;
		}		
		
		resultCode = operation.getProgress();
		if (operation.getProgress() < 0) {
			return;
		}		
	}
	
	/**
	 * When run() is called, the first thing the method does is get a runnable
	 * that executes the corresponding operation.
	 * @return an operation that executes whatever code is defined within this action.
	 */
	protected ProgressRunnable createOperation() {
		return new UsernoteOperation(this);
	}

	/**
	 * The operation that the progress dialog runs: signs in. Subclasses add their own work.
	 */
	protected int runOperation(IProgressMonitor monitor) {
		return sign(monitor);
	}
	
	/**
	 * Runs the sign in action and stores its results.
	 */
	protected int sign(IProgressMonitor monitor) {
		// resultCode is reset here and not changed again in this method, so it returns 0. The
		// sign-in outcome is kept only in failed, warning and details.
		resultCode = 0;
		monitor.beginTask(Messages2.getMessage("UsernoteTransferDialog.signing"), -1);			
		
		SignInAction signInAction;
		// Both branches pass synchronous and publishing. Only the constructor used differs.
		if (signing) {
			signInAction = new SignInAction(true);
			signInAction.setSynchronous(isSynchronous());
			signInAction.setPublishing(isPublishing());
		} else {
			signInAction = new SignInAction();
			signInAction.setSynchronous(isSynchronous());
			signInAction.setPublishing(isPublishing());
		}
		signInAction.run();
		failed = signInAction.getResultCode() > 0;
		warning = signInAction.getUsername();
		details = signInAction.getPassword();	
		// Sign-in may change the synchronous flag, so its value is taken back.
		setSynchronous(signInAction.isSynchronous());
		
		return resultCode;		
	}

	/**
	 * Returns the result code from the last call to run().
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Utility method that obtains the shell of the first workbench window.
	 * If there are no workbench windows open, this method might fail.
	 */
	protected Shell getShell() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	protected void setSigning(boolean signing) {
		this.signing = signing;		
	}
	
	/**
	 * Listener method that intentionally does nothing.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {	}

	/**
	 * Shows an error to the user.
	 * @param code Error code
	 * @param message Error message
	 */
	protected void showError(int code, String message) {
		// The shell is looked up on the calling thread. The dialog itself is opened on the UI
		// thread through syncExec.
		Shell shell = getShell();
		
		Integer errorCode = code;
		UsernoteError usernoteError = UsernoteError.getErrorTypeByCode(errorCode); 
		String specificMsg = Messages2.getMessage(usernoteError.getErrorString());
		
		String errorMsg;
		// message must not be null. An empty message shows only the localized text for the code.
		if (message.length() > 0) {
			errorMsg = message + "\n" + specificMsg;
		} else {
			errorMsg = specificMsg;
		}
		String[] buttonLabels = new String[]{
				Messages2.getMessage("UsernoteErrorDialog.cancel")
		};
		
		ExpireErrorDialog dialog = new ExpireErrorDialog(this, shell,
				Messages2.getMessage(getErrorTitleKey()),
				DialogType.WARNING, errorMsg, buttonLabels, 0,0);
		
		Display.getDefault().syncExec(new DialogOpenTask(this, dialog));
		
	}
	
	/**
	 * Returns the key to the error title. By default, returns the
	 * title for an Usernote dialog.
	 */
	public String getErrorTitleKey() {
		return "UsernoteErrorDialog.error";
	}
	
	/**
	 * Shows an user friendly error dialog depending on errorInfo.
	 * @param errorInfo
	 */
	protected void showErrorResult(ErrorInfo errorInfo) {
		String errorMsg;
		UsernoteError usernoteError = UsernoteError.getErrorTypeByCode(errorInfo.getCode());
		// For a code with no known error type, the server's message is shown as it is.
		if (usernoteError != null) {
			// For the generic ERROR_USERNOTE type, a non-empty server message is preferred over
			// the localized text.
			if (usernoteError.equals(UsernoteError.ERROR_USERNOTE) &&
					errorInfo.getMessage() != null &&
					!errorInfo.getMessage().equals("")) {
				errorMsg = errorInfo.getMessage();
			} else {
				errorMsg = Messages2.getMessage(usernoteError.getErrorString());
			}
		} else {
			errorMsg = errorInfo.getMessage();
		}
		
		// These two codes go through showError with an empty message so they use
		// ExpireErrorDialog. All others get a plain warning.
		if (usernoteError == UsernoteError.ERROR_SHARED_LIBRARY_TOO_BIG || usernoteError == UsernoteError.ERROR_TRIAL_EXPIRED) {
			showError(errorInfo.getCode(), "");
		} else {
			Display.getDefault().syncExec(new WarningDialogTask(this, errorMsg));
		}
		
	}
	

	public void setSynchronous(boolean synch) {
		this.synchronous = synch;		
	}

	public boolean isSynchronous() {
		return this.synchronous;
	}

	public void setPublishing(boolean b) {
		publishing = b;		
	}

	public boolean isPublishing() {
		return publishing;
	}
}
