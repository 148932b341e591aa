/*
 * Background task that sends the owning dialog's report, as its toString text, through the shared
 * usernote client to the owner action's URL.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.usernoteclient.UsernoteClient;

import java.io.IOException;
import java.net.HttpURLConnection;

class DialogSendReportTask extends BackgroundTask
{
    final com.synezo.senderror.client.DialogSendReportRunnable owner;

    DialogSendReportTask(com.synezo.senderror.client.DialogSendReportRunnable owner)
    {
        this.owner = owner;
    }

	@Override
	public Object doInBackground()
	{
		HttpURLConnection connection = null;
		
		try
		{
			// Runs on the worker thread started by execute, so the UI is not blocked while the
			// report is sent.
			UsernoteClient.getInstance().sendReport(com.synezo.senderror.client.DialogSendErrorAction.getUrl(owner.action),
					ErrorReportDialog.getReport(com.synezo.senderror.client.DialogSendErrorAction.getDialog(owner.action)).toString());			
		}
		catch (IOException e)
		{
			// A failed send is only logged and the task still returns null, so a caller of
			// awaitResult gets the same value either way.
			GefResources.LOGGER.warn("Unable to send error report", e);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	public void onStart() {		
	}
}
