/*
 * Runs the procedure directly on the calling thread and returns its status; message and progress
 * calls do nothing and no exception is ever recorded.
 */
package com.synezo.evc.gui.main.gef.wrapper.executor;

import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class SilentTaskExecutor implements ILongTaskExecutor
{

	@Override
	public void setMessage(String message)
	{
		// do nothing
	}

	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		// do nothing
	}

	@Override
	public ActionStatus execute(StatusTask task)
	{
		return task.call();
	}

	@Override
	public Throwable getException()
	{
		return null;
	}

}
