package com.synezo.senderror.client;

/**
 * Disables the action and starts sending the report on a background thread.
 */
class SendReportRunnable implements Runnable
{
    final com.synezo.senderror.client.SendErrorAction action;

    SendReportRunnable(com.synezo.senderror.client.SendErrorAction action) {
        this.action = action;
    }

	public void run()
	{
		// The action's UI contributions are disabled before the send starts.
		action.setEnabled(false);
		SendErrorReportTask task = new SendErrorReportTask(this);
		task.execute();
	}
}
