/*
 * Runs doInBackground with the action's parameters on a separate ReportingThread while a progress
 * dialog is shown. run blocks in showAndWait until the dialog closes, then returns OK whatever the
 * work did. Task completion calls onSucceeded, and a close request on the dialog calls onCancel.
 * Subclasses override these hooks and can report progress through updateMessage and
 * updateProgress.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.dialogs.task.SyncedTask;
import com.synezo.evc.gui.main.dialogs.task.ReportingThread;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.pprogressbardialog.ProgressDialog;
import com.synezo.utils.status.ActionStatus;

public abstract class TaskAction extends ParameterizedAction {

	private SyncedTask<Void> task;

	@Override
	public ActionStatus run() {
		ProgressDialog dialog = ComponentFactory.create(ProgressDialog.class);
		dialog.showMessage(MessageDialogType.INFORMATION, getProgressMessage());

		task = new SyncedTask<Void>(dialog, true) {
			@Override
			public Void call() throws Exception {
				doInBackground(params);
				return super.call();
			}
		};
		// The task cannot be cancelled; a close request on the dialog is reported to onCancel.
		task.setCancellable(false);

		task.setCompletionHandler(evt -> TaskAction.this.onSucceeded());
		dialog.setOnCloseRequest(evt -> TaskAction.this.onCancel());

		task.updateProgress(0, 0);
		dialog.showTask(task);
		ReportingThread thread = new ReportingThread(task, "task-thread");
		thread.start();

		dialog.showAndWait();

		return ActionStatus.OK;
	}

	protected abstract void doInBackground(OperationParameters params);

	protected String getProgressMessage() {
		return "";
	}

	protected void updateMessage(String message) {
		// Before run has created the task, this call and updateProgress do nothing.
		if (task != null) {
			task.updateMessage(message);
		}
	}

	protected void updateProgress(double progress, double total) {
		if (task != null) {
			task.updateProgress(progress, total);
		}
	}

	protected void onCancel() {
		//override this
	}

	protected void onSucceeded() {
		//override this
	}
}
