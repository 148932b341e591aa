package com.synezo.senderror.client;

/**
 * Disables the action and issues a background send task.
 */
class DialogSendReportRunnable implements Runnable
{
    final com.synezo.senderror.client.DialogSendErrorAction action;

    DialogSendReportRunnable(com.synezo.senderror.client.DialogSendErrorAction action) {
        this.action = action;
    }

	public void run()
	{
		action.setEnabled(false);

		// execute only starts the thread and returns, so the BusyIndicator covers the thread
		// start, not the send.
		DialogSendReportTask task = new DialogSendReportTask(this);
		task.execute();
	}
}
