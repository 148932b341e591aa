/*
 * Installs an update that a previous check resolved, given the found version and its p2
 * UpdateOperation. run refuses when more than one application instance is running, when the update
 * server is unreachable or when the license maintenance has expired. Otherwise it schedules the
 * operation's provisioning job and waits for it under a progress dialog. filterStatus then reports
 * the outcome and, on success, offers a save and restarts the application on the JavaFX thread.
 * executeNow pauses the periodic UpdateSearchJob around the whole run and reschedules it
 * afterwards.
 */
package com.synezo.updates.actions;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.save.SaveProjectDialogs;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.jobs.UpdateSearchJob;
import com.synezo.login.LoginSession;
import com.synezo.login.dialogs.licenses.InstalledAndMaintenanceExpiredDialog;
import com.synezo.login.licenses.ValidateLicenseAction;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.protection.ProtectionSupportHeadless;
import com.synezo.usernote.OperationGuard;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import javafx.application.Platform;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.fx.core.app.ExitStatus;

/**
 * Action to install the update specified by an operation. The update is only
 * installed if no other instance of the application is running and the license
 * maintenance has not expired.
 *
 */
public class InstallUpdatesAction extends UpdateAction {
	private UpdateOperation updateOperation;
	private ProjectVersion version;

	/**
	 * Both arguments are expected from a CheckUpdatesAction whose check succeeded; getParams needs
	 * version to be non-null.
	 */
	public InstallUpdatesAction(final ProjectVersion version, UpdateOperation updateOperation) {
		this.updateOperation = updateOperation;
		this.version = version;
	}

	
	/**
	 * Shows the maintenance-expired dialog with the session license. It shows the dialog again
	 * each time its result, passed through LoginSession.handleResult, matches CONFIRMED; any other
	 * result ends the recursion.
	 */
	private void showLicenseAgreement () { 
		TypedFocusDialog<InstalledAndMaintenanceExpiredDialog> dialog = new TypedFocusDialog<InstalledAndMaintenanceExpiredDialog>() {};
		InstalledAndMaintenanceExpiredDialog installedAndMaintenanceExpiredDialog = dialog.getTypedDialogPane();
		installedAndMaintenanceExpiredDialog.setLicense(LoginSession.getLicense());
		if (LoginSession.handleResult(showDialog(dialog)).matches(ActionStatus.CONFIRMED)) {
			showLicenseAgreement();
		}
	}

	
	@Override
	public OperationParameters getParams() {
		OperationParameters params = new OperationParameters();
		// Records the target version string as the VERSION parameter of this action.
		params.put(ParameterKeyType.VERSION.name(), version.getVersion());
		return params;
	}

	private StatusTask createInstallJob() {
		
		return new StatusTask() {
			 // Flag shared between the waiting loop in execute and onCancelled.
			 boolean cancelRequested;
			 
				public ActionStatus execute() {
			 		OperationGuard.begin();
			 		cancelRequested = false;
	    			ProvisioningJob job = updateOperation.getProvisioningJob(null);
	    			// A null provisioning job ends the task with FAILURE after releasing the
	    			// guard, so begin and end stay paired on this path as well.
	    			if (job == null) {
	    				AppLoggers.prototyperLogger.info("Updates - Provisioning job is null");
	    				OperationGuard.end();
	    				return ActionStatus.FAILURE;
	    			}
	    			AppLoggers.prototyperLogger.info("Updates - Install started");
	    			job.schedule();
	    			// Polls until the scheduled job publishes a result or onCancelled sets the
	    			// flag; getResult stays null while the job is still running.
	    			while (job.getResult() == null && !cancelRequested) {
	    				// wait until the job finishes or is cancelled
	    			}
	    			OperationGuard.end();
	    			 // On cancellation the job is cancelled after the guard is released, and no
	    			 // result is inspected.
	    			 if(cancelRequested){
	    				 job.cancel();
	    				 AppLoggers.prototyperLogger.info("Update has been canceled by the user");
	    				 return ActionStatus.CANCELLED;
	    			 }
	    			// getResult is non-null here, because the loop ended without a cancellation
	    			// request.
	    			if (job.getResult().isOK()) {
	    				AppLoggers.prototyperLogger.info("Updates - Install complete");
	    				return ActionStatus.SUCCESS;
	    			}
	    			AppLoggers.prototyperLogger.info("Updates - Install failed: " + job.getResult().getMessage() );
	    			AppLoggers.prototyperLogger.error(job.getResult().getException());
	    			return ActionStatus.FAILURE;
			 	}

				@Override
				public boolean isCancellable() {
					return false;
				}

				@Override
				public void onCancelled() {
							 cancelRequested = true;
				}

				@Override
				public ActionStatus call() {
					return execute();
				}

			};
	}

	@Override
	public ActionStatus run() {
		ActionStatus retorno = ActionStatus.CANCELLED;

		// Show an error if multiple instances are running
		if (Application.instance.getInstanceCount() > 1) {
			// In background mode no dialog is shown, and the result is CANCELLED rather than
			// FAILURE.
			if (isBackground()) {
				return ActionStatus.CANCELLED;
			}
			askUser(MessageDialogType.ERROR, Messages.getMessage("SearchUpdatesAction.updateFailMessage"),
					Messages.getMessage("SearchUpdatesAction.multipleInstancesRunning"), null);
			return ActionStatus.FAILURE;
		}

		if (isUpdateServerReachable()) {
			final ValidateLicenseAction validateAction = new ValidateLicenseAction();
			validateAction.setShowSuccessDialog(false);
			// The license is validated synchronously without a success dialog, so the maintenance
			// check below runs only after validation has finished.
			validateAction.onPreExecute();
			validateAction.executeNow();
			// Expired maintenance cancels the install; only a foreground run shows the license
			// dialog.
			if (Application.instance.getProtectionSupport()
					.getUpdatesState(Application.instance.getProtectionSupport().getLicenseHost().getLicense(true))
					== ProtectionSupportHeadless.UpdatesState.MAINTENANCE_EXPIRED) {
				if (!isBackground()) {
					showLicenseAgreement();
				}
				return ActionStatus.CANCELLED;
			}
			
			final StatusTask job = createInstallJob();
			// Unlike CheckUpdatesAction, the install always runs through a progress dialog, even
			// in background mode.
			retorno = executeWithProgress(job, Messages.getMessage("SearchUpdatesAction.installingUpdates"), false);
		} else {
			// A foreground run reports NOT_CONNECTED, which UpdateAction.getFeedback turns into
			// the proxy settings dialog; a background run ends as CANCELLED with no feedback of
			// its own.
			if (!isBackground()) {
				return ActionStatus.NOT_CONNECTED;
			} else {
				return ActionStatus.CANCELLED;
			}
		}
		
		return retorno;
	}

	@Override
	public ActionStatus filterStatus(ActionStatus result) {
		if (result.isOK()) {
			// On success the user is told a restart is needed before the restart is queued.
			askUser(MessageDialogType.INFORMATION, Messages.getMessage("SearchUpdatesAction.updateSuccesful"),
					Messages.getMessage("SearchUpdatesAction.needRestart"), null);
			// The save prompt, library refresh and restart run later on the JavaFX application
			// thread, in that order, so unsaved changes are offered for saving before
			// stop(RESTART).
			Platform.runLater(() -> {
				if(Application.instance.getCommandStack().isModified()) {
					SaveProjectDialogs.showSaveDialog(false, Application.instance.getCommandStack().isModified());
				}
				EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
				if (model != null) {
					SaveProjectDialogs.refreshLibraries(model);
				}
				Application.instance.stop(ExitStatus.RESTART);
			});
		} else if (result.isError()) {
			// Error statuses get a warning; other non-OK statuses, such as CANCELLED, show nothing
			// here.
			askUser(MessageDialogType.WARNING, Messages.getMessage("SearchUpdatesAction.updateFailTitle"),
					Messages.getMessage("SearchUpdatesAction.updateFailMessage"), null);
		}
		return super.filterStatus(result);
	}

	@Override
	public ActionStatus executeNow() {
		// A waiting or sleeping UpdateSearchJob is cancelled so it cannot start during the
		// install; a running one is left alone. rescheduleIfEnabled restores it after the run,
		// whatever the status.
		cancelJobManager();
		ActionStatus status = super.executeNow();
		resetJobManager();
		return status;
	}

	private void cancelJobManager() {
		UpdateSearchJob job = UpdateSearchJob.getInstance();
		if (job.getState() == Job.WAITING || job.getState() == Job.SLEEPING) {
			job.cancel();
		}
	}
	
	private void resetJobManager() {
		UpdateSearchJob.getInstance().rescheduleIfEnabled();
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.INSTALL_UPDATE;
	}
}
