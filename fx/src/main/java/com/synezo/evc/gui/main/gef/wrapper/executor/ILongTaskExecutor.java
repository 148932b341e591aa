package com.synezo.evc.gui.main.gef.wrapper.executor;

import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

/**
 * Runs a StatusTask and reports its status. The message and indeterminate flag are display hints
 * that an implementation may ignore.
 */
public interface ILongTaskExecutor
{
	public enum LongTaskExecutorType
	{
		SILENT, PROGRESS_DIALOG;
	}

	ActionStatus execute(StatusTask procedure);

	void setMessage(String message);

	void setIndeterminate(boolean indeterminate);

	Throwable getException();

	/**
	 * Whether the run may be cancelled even when the task itself does not say so; ignored by
	 * executors that show no progress.
	 */
	default void setCancellable(boolean cancellable) {
	}

	default void dispose() {
		// do nothing
	}
}
