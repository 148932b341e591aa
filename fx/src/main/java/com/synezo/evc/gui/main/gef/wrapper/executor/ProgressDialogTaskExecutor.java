package com.synezo.evc.gui.main.gef.wrapper.executor;

import com.synezo.evc.gui.main.dialogs.task.SyncedTask;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.pdialog.pprogressbardialog.ProgressDialog;
import com.synezo.pcontrols.pdialog.pprogressbardialog.ProgressDialogPane;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.status.TaskStatus;
import com.synezo.utils.StatusTask;
import com.sun.javafx.tk.Toolkit;
import com.sun.javafx.util.Utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ProgressDialogTaskExecutor implements ILongTaskExecutor
{

	/**
	 * Shared by all instances. getDialog creates it lazily and releaseDialog drops it once it is
	 * no longer showing.
	 */
	private static ProgressDialog dialog;

	private ExecutorService executor = createExecutor();
	protected ActionStatus result;
	private Throwable error;
	private boolean cancellable;

	private static ExecutorService createExecutor()
	{
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>(), r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	private static ProgressDialog getDialog()
	{
		if (dialog == null)
		{
			dialog = ComponentFactory.create(ProgressDialog.class);
			dialog.showMessage(MessageDialogType.INFORMATION, "");
			dialog.setResult(0);
		}

		return dialog;
	}

	/**
	 * Blocks the caller until the run ends. A hidden dialog is shown first; the caller then waits
	 * in a nested event loop on the dialog's window, which the completion, failure or cancel
	 * handler exits (the window's own showAndWait loop would be exited a second time when the
	 * dialog closes after the run).
	 */
	private void waitForDialog()
	{
		if (!getDialog().isShowing())
		{
			// On Mac a failure in show propagates; elsewhere it only releases the dialog.
			if (Utils.isMac())
			{
				getDialog().show();
			}
			else
			{
				try
				{
					getDialog().show();
				}
				catch (Exception e)
				{
					// in case of error release the dialog
					releaseDialog();
					return;
				}
			}
		}
		try
		{
			Toolkit.getToolkit().enterNestedEventLoop(
					getDialog()
							.getDialogWindow());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void closeDialog()
	{
		// Closes only when called on the FX thread. From other threads the dialog stays open, and
		// releaseDialog keeps it because it is still showing.
		if (dialog != null && getDialog().isShowing())
		{

			if (Platform.isFxApplicationThread())
			{
				getDialog().close();
			}
		}
		releaseDialog();

	}

	private static void releaseDialog()
	{
		// if has finished clear back
		if (dialog != null && !getDialog().isShowing())
		{
			dialog.showTask(null);
			dialog = null;
		}
	}

	private void setDialogMessage(String message)
	{
		// Pane updates must happen on the FX thread, so calls from worker threads are posted with
		// runLater.
		if (!Platform.isFxApplicationThread())
		{
			Platform.runLater(() -> ((IconMessageDialogPane) getDialog().getDialogPane())
					.setMessage(message));
		}
		else
		{
			((IconMessageDialogPane) getDialog().getDialogPane()).setMessage(message);
		}
	}

	private void setDialogIndeterminate(boolean indeterminate)
	{
		if (!Platform.isFxApplicationThread())
		{
			Platform.runLater(() -> ((ProgressDialogPane) ((Object) getDialog()
					.getDialogPane())).setIndeterminate(indeterminate));
		}
		else
		{
			((ProgressDialogPane) ((Object) getDialog().getDialogPane()))
					.setIndeterminate(indeterminate);
		}
	}

	@Override
	public void setMessage(String message)
	{
		setDialogMessage(message);
	}

	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		setDialogIndeterminate(indeterminate);
	}

	@Override
	public void setCancellable(boolean cancellable)
	{
		this.cancellable = cancellable;
	}

	/**
	 * Blocks until the procedure finishes or is cancelled, then returns its status. If the
	 * procedure threw, the status is ERROR and the cause is kept for getException.
	 */
	@Override
	public ActionStatus execute(StatusTask procedure)
	{
		// Reset on each call so an earlier run's status or error does not carry over.
		result = ActionStatus.OK_STATUS;
		error = null;
		if (!Platform.isFxApplicationThread())
		{
			// called from another task's procedure (a save inside a commit): the dialog's nested loop can only run on
			// the FX thread, and its handlers would end the loop of the task already shown; the procedure runs here
			return procedure.call();
		}

		SyncedTask v = new SyncedTask(getDialog())
		{
			protected java.lang.Boolean runProcedure() throws Exception
			{

				// The procedure runs on this instance's single-thread executor; this thread only
				// waits for it, then runs the base call.
				Future<TaskStatus> future = executor.submit(procedure);

				try
				{
					result = (ActionStatus) future.get();
				}
				catch (ExecutionException e)
				{
					error = e.getCause();
					result = ActionStatus.ERROR_STATUS;
				}

				return (java.lang.Boolean) super.call();
			}

			@Override
			protected Object call() throws Exception
			{
				return runProcedure();
			}
		};

		v.setCancellable(cancellable || procedure.isCancellable());
		// The dialog stays open on success; the completion handler only ends the nested loop so
		// execute can return.
		v.setCloseStageOnSuccess(false);
		v.setCompletionHandler(event -> {
			Toolkit.getToolkit().exitNestedEventLoop(
					getDialog().getDialogWindow(),
					null);
		});

		v.setOnFailed(event -> {
			Toolkit.getToolkit().exitNestedEventLoop(
					getDialog().getDialogWindow(),
					null);
			closeDialog();
			if (v.getException() != null)
			{
				error = v.getException();
			}
		});

		v.setOnCancelled(event -> {
			Toolkit.getToolkit().exitNestedEventLoop(
					getDialog().getDialogWindow(),
					null);
			closeDialog();
			procedure.onCancelled();
			result = ActionStatus.CANCEL_STATUS;
		});

		getDialog().showTask(v);
		new Thread(v).start();

		waitForDialog();
		return result;
	}

	@Override
	public Throwable getException()
	{
		return error;
	}

	@Override
	public void dispose()
	{
		closeDialog();
	}

}
