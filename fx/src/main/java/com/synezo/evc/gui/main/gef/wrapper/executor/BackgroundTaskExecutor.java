/*
 * Runs a StatusTask on a new daemon thread inside a JavaFX Task and returns OK at once, while the
 * procedure's real status reaches an optional consumer later. Exceptions from the procedure are
 * caught in the worker, kept in error and turned into the error status, so the task still
 * succeeds. The result and error fields are written by the worker and read by the handlers and
 * getException.
 */
package com.synezo.evc.gui.main.gef.wrapper.executor;

import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.function.Consumer;

public class BackgroundTaskExecutor implements ILongTaskExecutor
{

	protected ActionStatus result;
	private Throwable error;

	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		// do nothing
	}

	@Override
	public void setMessage(String message)
	{
		// do nothing
	}

	@Override
	public ActionStatus execute(StatusTask procedure)
	{
		return execute(procedure, null);
	}

	public ActionStatus execute(StatusTask procedure, Consumer<ActionStatus> consumer)
	{

		javafx.concurrent.Task<Void> task = new javafx.concurrent.Task<Void>()
		{
			@Override
			protected Void call()
			{
				try
				{
					result = procedure.call();
				}
				catch (Exception e)
				{
					// Keeping the exception here lets the task still succeed, so the consumer
					// receives the error status.
					error = e;
					result = ActionStatus.ERROR_STATUS;
				}
				return null;
			}
		};

		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();

		task.setOnSucceeded(event -> {
			if (consumer != null)
			{
				consumer.accept(result);
			}
		});

		task.setOnFailed(event -> {
			if (task.getException() != null)
			{
				error = task.getException();
			}
			if (error != null)
			{
				// rethrow the underlying cause when there is one
				throw new RuntimeException(error.getCause() == null ? error : error
						.getCause());
			}
			if (consumer != null)
			{
				consumer.accept(result);
			}
		});

		// The returned OK only says the run was started; a caller that needs the outcome must pass
		// a consumer.
		return ActionStatus.OK_STATUS;
	}

	@Override
	public Throwable getException()
	{
		return error;
	}
}
