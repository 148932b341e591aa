package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Runs the steps in a fixed order: prepare, precheck, doExecute, then postProcess. Subclasses
 * override only the hooks they need; the defaults report OK.
 */
public abstract class AbstractTaskRunner
{

	public ActionStatus run() throws ExecutionException
	{
		ActionStatus exit = ActionStatus.OK_STATUS;

		try
		{
			// prepare the context
			exit = prepare();

			// check we can execute
			if (exit.isAborted())
			{
				// onResult is called only when preparation aborts, and it runs before cleanup.
				onResult(exit);
				// cleanup in case of stoppage at the preparation phase
				cleanup();
				return exit;
			}
			// postProcess runs whether or not precheck passed, and gets the precheck status when
			// it failed. cleanup runs only when prepare does not return OK.
			if (exit.isOK())
			{
				// perform any checks that will stop the execution
				exit = precheck();

				// run procedure if we have passed the precheck phase
				if (exit.isOK())
				{
					// execute procedure
					exit = doExecute();
				}

				// perform any post processing
				exit = postProcess(exit);
			}
			else
			{
				// cleanup in case of stoppage at the preparation phase
				cleanup();
			}

			return exit;
		}
		catch (Exception e)
		{
			onError(e);

			// onError sees the exception first, then it propagates unchanged.
			throw e;
		}
	}

	protected void cleanup()
	{
	}

	protected void onResult(ActionStatus exit)
	{
	}

	protected void onError(Exception e)
	{
	}

	protected ActionStatus prepare()
	{
		return ActionStatus.OK_STATUS;
	}

	protected ActionStatus precheck()
	{
		return ActionStatus.OK_STATUS;
	}

	protected abstract ActionStatus doExecute() throws ExecutionException;

	protected ActionStatus postProcess(ActionStatus status)
	{
		return status;
	}

	protected boolean isRetryable()
	{
		return false;
	}
}
