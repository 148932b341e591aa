/*
 * Base for actions on shared widget libraries, holding the library, the user's account choice and
 * the last question answer that subclasses and the dialog tasks share. fetchAccounts fills
 * accountList and selectedAccount, and asks the user only when there are several accounts.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.actions.UsernoteFetchAccountsOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.UsernoteActionResult;
import com.synezo.usernote.model.Annotation;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base action for the operations on the shared widgets server.
 * 
 */
public class SharedWidgetsAction extends UsernoteConnectAction implements UsernoteActionResult  {

	protected UserWidgetLibrary userWidgetLibrary;
	
	String message;
	
	/**
	 * Set by the question dialog tasks to the dialog's return code (0 for the first button) and
	 * read by the subclass after syncExec returns.
	 */
	protected int connectResult;
	
	protected Annotation selectedAccount;
	
	protected List<Annotation> accountList;
	
	protected int accountCount;
	
	public static String ACTION_ID = "com.synezo.evc.igu.actions.AbstractSharedWidgetsAction";
	
	public SharedWidgetsAction(UserWidgetLibrary userWidgetLibrary) {
		
		super();
		
		this.userWidgetLibrary = userWidgetLibrary;
	}
	
	@Override
	protected boolean needsConfirmation() {
		
		return true;
	}
	
	@Override
	public boolean isConnected() {
		
		// A shared library counts as connected only when the widgets manager lets it be edited; a
		// local one always does.
		if (userWidgetLibrary.isShared()) {
			
			return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited((WidgetLibrary) userWidgetLibrary);
		} else {
			
			return true;
		}
	}
	
	@Override
	public String getErrorTitleKey() {
		
		return "UsernoteSharedWidgetsDialog.title";
	}
	
	@Override
	protected void onBeforeConnect() {
		
		if (userWidgetLibrary.isShared()) {
			
			// Warn that is a shared library.
			MessageDialog2.showWarning(Application.getActiveShell(), Messages2
					.getMessage("UserWidgetOperation.0"), Messages2
					.getMessage("UserWidgetOperation.1"));
		}
	}

	/**
	 * Fetches the accounts of the user and selects one of them.
	 * @param monitor    IProgressMonitor
	 * @return    -1 if failed
	 */
	protected int fetchAccounts(IProgressMonitor monitor) {
		UsernoteFetchAccountsOperation operation = new UsernoteFetchAccountsOperation();
		
		//Update progress status
		monitor.setTaskName(operation.getDescription());
		
		//Get user accounts
		executeOperation(operation);
		
		// A negative note id and an empty account list both return -1, leaving accountList and
		// selectedAccount untouched.
		if (operation.getNoteId() < 0) {
			
			return -1;
		} else if (operation.getAccounts().size() == 0) {
			
			return -1;
		}
		
		accountList = operation.getAccounts();
		selectedAccount = null;
		
		// One account is chosen without a dialog. With several, AccountSelectionTask runs on the
		// UI thread and must set selectedAccount, or the method returns -1.
		boolean isSingleAccount = (accountList.size() == 1);
		
		if (isSingleAccount) {
			
			selectedAccount = accountList.get(0);
		} else {
			
			//Runs the accounts selection dialog in the UI thread
			Display.getDefault().syncExec(new AccountSelectionTask(this, isSingleAccount));
			
			// No account selected.
			if (selectedAccount == null) {
				
				return -1;
			}
		}
		
		return 0;
	}

	/**
	 * Empty by default; subclasses return their own intro text.
	 */
	protected String getIntroText() {
		
		return "";
	}
	
	static Shell getShellOf(SharedWidgetsAction action) {
		
		return action.getShell();
	}
}
