/*
 * Commits every filtered shared widget library of the project to the server under an account the
 * user picks, then reports the outcome in a dialog. runOperation drives the flow after the base
 * connection step: fetchAccounts, then a pre-commit question, then a version question when some
 * library is older than the project, then CommitAllSharedLibrariesOperation. It leaves resultCode
 * and committed set, and run reads both to choose a dialog. Dialogs go through Display.syncExec,
 * which blocks until they close, so connectResult holds the answer when it is read.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import org.osgi.framework.Version;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.shared.CommitAllSharedLibrariesOperation;
import com.synezo.usernote.UsernoteSession;

import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that commits all shared widget libraries.
 * 
 */
public class CommitAllSharedLibrariesAction extends SharedWidgetsAction {

	/**
	 * Handed to the commit operation; the base class gets a null library, so this action covers
	 * all libraries rather than one.
	 */
	private final EVCProjectModel projectModel;
	
	/**
	 * Created anew for each commit in runOperation; showCommitSuccess reads its changed flag.
	 */
	private CommitAllSharedLibrariesOperation commitOperation;
	
	private boolean committed;

	public static String ACTION_ID = "com.synezo.evc.igu.actions.CommitAllSharedLibraries";
	
	public CommitAllSharedLibrariesAction(EVCProjectModel projectModel) {
		
		super(null);
		
		this.projectModel = projectModel;
		
		setText(Messages2.getMessage("CommitAllSharedLibrariesAction.0"));
		
		setId(CommitAllSharedLibrariesAction.ACTION_ID);
	}
	
	@Override
	public void run() {
		
		super.run();

		// Only two pairs show a dialog: resultCode 2 with nothing changed, and 0 with changes; any
		// other combination shows nothing here.
		if (resultCode == 2 && !committed) {

			showNothingToCommit();
		} else if (resultCode == 0 && committed) {

			showCommitSuccess();
		}
	}
	
	@Override
	public String getErrorMessage() {
	
		return "commitAllSharedLibraries";
	}
	
	@Override
	public boolean isConnected() {

		// Follows the session's remembered flag instead of one library's edit state as in the base
		// class.
		return UsernoteSession.getInstance().isRemembered();
	}
	
	protected void showNothingToCommit() {
		
		String msg = Messages2
				.getMessage("UsernoteSharedWidgetsDialog.nothingToCommitAtAll");
		
		Display.getDefault().syncExec(new InfoDialogTask(this, msg));
	}
	
	@Override
	protected boolean needsConfirmation() {
		
		return true;
	}
	
	@Override
	protected void onAfterConnect() {
	
		//Do nothing.
	}
	
	protected void showCommitSuccess() {
		
		// Shows nothing when the operation reports no change.
		if (commitOperation.getChanged()) {
			
			String msg = Messages2
					.getMessage("UsernoteSharedWidgetsDialog.commitAllSuccess");
			
			Display.getDefault().syncExec(new InfoDialogTask(this, msg));
		}
	}
	
	protected boolean showPreConnectDialog() {

		String msg = Messages2
				.getMessage("UsernoteSharedWidgetsDialog.preCommitAll");

		Display.getDefault().syncExec(new QuestionDialogTask(this, msg));
		
		// connectResult 0 is the first button of the question; any other answer cancels the
		// commit.
		if (connectResult == 0) {
			
			// If we have shared libraries and in lower version than the project, we have to ask the user
			Version projectVersion = EVCProjectManagerModel
					.getEvcProjectManagerModel().getCurrentProject()
					.getVersion();
			Iterator iterator = ApplicationWorkbenchWindowAdvisor
					.getApplicationWidgetsManager()
					.getFilteredUserWidgetLibraries().iterator();

			while (iterator.hasNext()) {
				
				UserWidgetLibrary library = (UserWidgetLibrary) iterator.next();

				// Example: with project version 2.0 and a library shared at 1.5, compareTo is
				// below 0, so the user is asked about the version. Libraries with no shared
				// version are skipped, and the first older one ends the loop.
				if (library.getSharedInfo().getVersion() != null
						&& library.getSharedInfo().getVersion().compareTo(projectVersion) < 0) {

					return showCommitVersionQuestion();
				}
			}	
			return true;
		} else {
			
			return false;
		}
	}

	private boolean showCommitVersionQuestion() {

		MessageFormat message = new MessageFormat(
				Messages2
						.getMessage("UsernoteSharedWidgetsDialog.JPVersionCommitAll"));
		// The project version string fills the first placeholder of the localized message.
		String text = message.format(new Object[] { EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject().getVersion()
				.toString() });

		Display.getDefault().syncExec(new CommitVersionQuestionTask(this, text));
		
		// CommitVersionQuestionTask stores the dialog's return code in connectResult, and 0 means
		// Ok.
		if (connectResult == 0) {
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	protected String getIntroText() {
		
		return Messages2.getMessage("UsernoteAccountSelectionDialog.introAllWidgetLibraries");
	}
	
	@Override
	protected int runOperation(IProgressMonitor monitor) {
	
		super.runOperation(monitor);
		
		// The commit runs only when the base connect step left failed set; otherwise -1 is
		// returned and nothing is done.
		if (failed) {
			
			// Fetch accounts
			Long accountId = null;
			
			int retVal = fetchAccounts(monitor);
			
			if (retVal == -1) {
				
				resultCode = -1;
				return -1;
			}
			
			// Pre commit
			if (showPreConnectDialog() == false) {
				
				// A declined question returns -1 and leaves resultCode unchanged.
				return -1;
			} else {
				
				accountId = selectedAccount.getId();
				
				// Commit all
				commitOperation = new CommitAllSharedLibrariesOperation(projectModel, accountId);
				monitor.setTaskName(commitOperation.getDescription());
				
				executeOperation(commitOperation);
				committed = commitOperation.getChanged();
				
				// The note id becomes resultCode. The return value is 0 for a negative id or a
				// commit with changes, and 2 for a non-negative id with nothing changed.
				resultCode = commitOperation.getNoteId();
				
				// If we receive 0 as result code, then we show success dialog if committed.
				// If we receive code 2, then we confirm that the library hasn't any local change.
				
				if (resultCode < 0 || committed) return 0;
				else return 2;
			}
			
		}
		
		return -1;
	}
	
	/**
	 * Accessor that lets the dialog tasks of this package parent their dialogs on the action's
	 * shell.
	 */
	static Shell getShellOf(CommitAllSharedLibrariesAction action) {
		
		return action.getShell();
	}
}
