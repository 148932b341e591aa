package com.synezo.senderror.client;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.usernoteclient.UsernoteClient;

import java.io.IOException;

/**
 * Sends a SendErrorAction's report to its listener URL on a background thread.
 */
class SendErrorReportTask extends BackgroundTask
{
    final com.synezo.senderror.client.SendReportRunnable owner;

    SendErrorReportTask(com.synezo.senderror.client.SendReportRunnable owner)
    {
        this.owner = owner;
    }

	/**
	 * Runs on the worker thread; a failed upload is logged and the result stays null.
	 */
	@Override
	public Object doInBackground()
	{
		try
		{
			UsernoteClient.getInstance().sendReport(SendErrorAction.getUrl(owner.action),
					SendErrorAction.getReport(owner.action).toString());
		}
		catch (IOException e)
		{
			GefResources.LOGGER.warn("Unable to send error report", e);
		}
		return null;
	}
}
