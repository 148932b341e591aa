/*
 * Wraps a JavaFX Task so it can be tied to a BaseDialog and pace its progress. With
 * reportFailures, a failure rethrows the task's exception wrapped in a RuntimeException. With a
 * dialog, success closes the stage obtained from spacing.a() when closeStageOnSuccess holds, then
 * calls the completion handler with a null event. updateProgress records the last clamped work and
 * total so that advanceProgress can add to them. Both updateProgress and call() end by handing a
 * 50 ms sleep to the thread synchronizer, and the cancellable flag gates cancel().
 */
package com.synezo.evc.gui.main.dialogs.task;

import com.synezo.pcontrols.pdialog.BaseDialog;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.eclipse.fx.core.ServiceUtils;
import org.eclipse.fx.core.ThreadSynchronize;

/**
 * An extension of the JFX Task bound to a dialog.<br/>
 * The dialog stage is closed upon success unless disabled.<br/>
 * Progress updates are followed by a short synchronized pause.
 */
@SuppressWarnings("UnusedParameters")
public class SyncedTask<V> extends Task<V> {

	/**
	 * The thread synchronization service, obtained through ServiceUtils
	 */
	private ThreadSynchronize threadSynchronizer = ServiceUtils.getService(ThreadSynchronize.class).get();

	private EventHandler<WorkerStateEvent> completionHandler;
	private boolean closeStageOnSuccess = true;
	private boolean cancellable = true;
	/**
	 * Both stay at -1 until the first updateProgress call, so an advanceProgress before that
	 * passes -1 plus the advance as work and -1 as the total.
	 */
	private volatile double lastWorkDone = -1;
	private volatile double lastTotalWork = -1;

	public SyncedTask(boolean reportFailures){
		if (reportFailures)
			setOnFailed(event -> {
				if (getException()!=null)
					throw new RuntimeException(getException());
			});
	}

	public SyncedTask(BaseDialog spacing, boolean reportFailures){

		this(reportFailures);

		setOnSucceeded(event -> {

			if (closeStageOnSuccess)
				((Stage) spacing.a()).close();

			if (completionHandler!=null)
				completionHandler.handle(null);

		});

		setOnCancelled(event -> {
			if (cancellable)
				cancel(true);
		});

	}

	public SyncedTask(BaseDialog spacing){

		this(spacing, false);

	}

	public boolean isCancellable() {
		return cancellable;
	}

	public void setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
	}

	public void setCompletionHandler(EventHandler<WorkerStateEvent> completionHandler) {
		this.completionHandler = completionHandler;
	}

	@Override
	protected V call() throws Exception {
		// Pause briefly on the synchronized thread before finishing
		threadSynchronizer.syncExec(new Runnable() {
			@Override
			public void run(){
				try{Thread.currentThread().sleep(50);}catch (InterruptedException ignore){}
			}
		});
		return null;
	}

	@Override
	public void updateProgress(final double workDone, final double max) {
		// Clamping keeps the stored value within the total, so repeated advances stop there: after
		// updateProgress(8, 10), advanceProgress(5) asks for 13 of 10 and stores 10. The unclamped
		// workDone still goes to the superclass.
		lastWorkDone = Math.min(workDone, max);
		lastTotalWork = max;
		super.updateProgress(workDone, max);
		threadSynchronizer.syncExec(new Runnable() {
			@Override
			public void run(){
				try{Thread.currentThread().sleep(50);}catch (InterruptedException ignore){}
			}
		});
	}

	public void advanceProgress(double advance){
		updateProgress(lastWorkDone + advance, lastTotalWork);
	}

	@Override
	public void updateMessage(final String message) {
		super.updateMessage(message);
	}

	/**
	 * Only takes effect with the constructors that take a BaseDialog.
	 */
	public void setCloseStageOnSuccess(boolean closeStageOnSuccess) {
		this.closeStageOnSuccess = closeStageOnSuccess;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// With cancellable false this returns false and the task keeps running, whatever the
		// caller.
		if (!cancellable)
			return false;
		else
			return super.cancel(mayInterruptIfRunning);
	}
}
