/*
 * Checks the configured p2 update repository for a newer product build and reports the result as
 * an ActionStatus. run first probes the server. Then, inside an OperationGuard bracket, it builds
 * a p2 UpdateOperation, resolves it and, when resolution succeeds, stores the future product
 * version in foundVersion. When a user is logged in and that version is newer than the server
 * version from the account, the result becomes incompatibleServerStatus, which getFeedback turns
 * into an error dialog. The operation and version stay on the instance so a caller can read them
 * after execution.
 */
package com.synezo.updates.actions;

import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.messages.UsernoteErrorMessages;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.updates.ProductUpdater;
import com.synezo.usernote.OperationGuard;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.equinox.p2.operations.OperationFactory;
import org.eclipse.equinox.p2.operations.Update;
import org.eclipse.equinox.p2.operations.UpdateOperation;

/**
 * Actions to check if there is any available update.
 *
 */
public class CheckUpdatesAction extends UpdateAction {
	/**
	 * Set by each createUpdateOperation2 call and left unchanged if creation throws; handed to
	 * InstallUpdatesAction through getUpdateOperation.
	 */
	private UpdateOperation updateOperation;
	/**
	 * Set only when resolution returns IStatus.OK; read by isUpdateNotNewer, getFeedback and
	 * getFoundVersion.
	 */
	private ProjectVersion foundVersion;


	private void createUpdateOperation2() {
		try {
			List<URI> destinationRepos = new ArrayList<URI>();
			// The single repository URI comes from the URL_UPDATES preference; a malformed value
			// throws URISyntaxException and ends in the catch below.
			URI u = new URI( Preferences2.get( String.class, PreferenceKeyType.URL_UPDATES));
			destinationRepos.add(u);
			ProductUpdater.checkForUpdates();
			updateOperation = new OperationFactory().createUpdateOperation(null, destinationRepos, null);
		} catch (Exception e) {
			AppLoggers.prototyperLogger.error("Error creating update operation");
			AppLoggers.prototyperLogger.error(e);
			// Any failure is rethrown as OperationCanceledException, which the task in
			// createUpdateCheck catches, so the check then returns FAILURE.
			throw new OperationCanceledException("Invalid repository location");
		}
	}

	private StatusTask createUpdateCheck() {
		StatusTask job2 = () -> {
			ActionStatus retorno = ActionStatus.FAILURE;
			
			try {
				createUpdateOperation2();
				
				AppLoggers.prototyperLogger.info("Update - Preresolve");
				// resolveModal blocks the current thread until p2 has computed the plan; the null
				// argument supplies no progress monitor.
				IStatus status = updateOperation.resolveModal(null);
				AppLoggers.prototyperLogger.info("Update - Details: " + updateOperation.getResolutionDetails());
				
				AppLoggers.prototyperLogger.info("Update - Possible updates: ");
				for (Update s : updateOperation.getPossibleUpdates()) {
					AppLoggers.prototyperLogger.info("Update - From " + s.toUpdate.getId() + " " + s.toUpdate.getVersion());
					AppLoggers.prototyperLogger.info("Update - To " + s.replacement.getId() + " " + s.replacement.getVersion());
				}
				
				AppLoggers.prototyperLogger.info("Update - Code: " + status.getCode());
				// nothing to update
				if (status.getCode() == 10000) {
					return ActionStatus.UP_TO_DATE;
				}

				// Any code other than the two handled here leaves retorno at FAILURE without
				// setting foundVersion.
				if (status.getCode() == IStatus.OK) {
					// The version is read from the provisioning plan's future state, that is, the
					// installed product as it would be after the update.
					foundVersion = ProductUpdater.toAppVersion(ProductUpdater.getProductVersion(updateOperation.getProvisioningPlan().getFutureState()));
					AppLoggers.prototyperLogger.info("Update - Found product update version " + foundVersion);
					retorno = ActionStatus.SUCCESS;
				}
			} catch (Exception e) {
				AppLoggers.prototyperLogger.error("Error check update procedure");
				AppLoggers.prototyperLogger.error(e);
			}

			return retorno;
		};

		return job2;

	}

	private ActionStatus checkForUpdates() {
		StatusTask job = createUpdateCheck();

		if (isBackground()) {
			// In background mode the task runs directly on the caller's thread with no progress
			// dialog.
			return job.call();
		} else {
			return executeWithProgress(job,  Messages.getMessage("SearchUpdatesAction.checkingUpdates"), false);
		}

	}

	@Override
	public ActionStatus run() {
	
		if (isUpdateServerReachable()) {
			OperationGuard.begin();
			ActionStatus result = checkForUpdates();
			OperationGuard.end();
			// Even a successful check is replaced when the user is logged in and the found version
			// is newer: if compareTo ranks a server version 5.2 below a found 5.3,
			// isUpdateNotNewer returns false and run yields incompatibleServerStatus.
			if (LoginSession.isLoggedIn() && !isUpdateNotNewer()) {
				result = incompatibleServerStatus;
			} 
			return result;
		} else {
			return ActionStatus.NOT_CONNECTED;
		}
	}
	
	private boolean isUpdateNotNewer() {
		// The server version comes with the signed-in account; none before the first account check.
		UsernoteAccount account = TeamworkManager.getInstance().getAccount();
		ProjectVersion serverVersion = account != null ? account.getCurrentProject() : null;
		// Missing data counts as not newer, so run keeps the check result when there is no
		// account, no server version or no found version.
		if (serverVersion == null || foundVersion == null) {
			return true;
		}
    	ProjectVersion version = new ProjectVersion(foundVersion.toString());
		// Returns false only when the server version compares strictly lower than the found
		// version; equal versions count as not newer.
		if (serverVersion.compareTo(version) < 0) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		if (status.matches(incompatibleServerStatus)) {
			String title =Messages.getMessage("SearchUpdatesAction.cantUpdate"); 
			String message = UsernoteErrorMessages.getMessageForCode(incompatibleServerStatus.getCode());
		    MessageFormat messageFormat  = new MessageFormat(message);
		    // When the status came from run, foundVersion is non-null here, because run sets
		    // incompatibleServerStatus only after isUpdateNotNewer saw a found version. The
		    // pattern gets the full version as {0} and major.minor as {1}; with getMajor 5 and
		    // getMinor 3, {1} is "5.3".
		    ProjectVersion version = new ProjectVersion(foundVersion.toString());
		    String formattedMessage  = messageFormat.format(new Object[] {foundVersion.toString(),  version.getMajor() + "." +version.getMinor()});
		    return new MessageConfig(MessageDialogType.ERROR, 
					title, 
					formattedMessage);
		}
		return super.getFeedback(status);
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}


	/**
	 * Null until a check on this instance reaches an OK resolution.
	 */
	public ProjectVersion getFoundVersion() {
		return foundVersion;
	}

	public UpdateOperation getUpdateOperation() {
		return updateOperation;
	}

}
