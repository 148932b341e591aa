/*
 * Action that shows the busy cursor while a runnable disables it and starts a background upload of
 * the associated dialog's report to a URL taken from the given properties.
 */
package com.synezo.senderror.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * An action that sends the error to the URL given by the properties, associated to the given dialog.
 */
class DialogSendErrorAction extends Action
{
	private URL url;
    final com.synezo.senderror.client.ErrorReportDialog dialog;

	public DialogSendErrorAction(com.synezo.senderror.client.ErrorReportDialog dialog, Properties properties)
	{
        this.dialog = dialog;
		// A null or empty listener URL makes construction fail with an unchecked exception, so a
		// bad configuration shows up when the action is created rather than when it sends.
		String remoteUrl = properties.getProperty("com.synezo.senderror.client.ListenerUrl");
		if (remoteUrl == null || remoteUrl.length() == 0)
			throw new RuntimeException("Missing com.synezo.senderror.client.ListenerUrl property.");
		try
		{
			url = new URL(remoteUrl);
		}
		catch (MalformedURLException e)
		{
			// Wrapping the malformed-URL error keeps the constructor free of checked exceptions.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void run()
	{
		Display display = Display.getDefault();
		BusyIndicator.showWhile(display, new com.synezo.senderror.client.DialogSendReportRunnable(this));
	}

    /**
     * Package-level accessors let the send runnable and task read the URL and dialog without
     * exposing the fields.
     */
    static URL getUrl(com.synezo.senderror.client.DialogSendErrorAction action) {
        return action.url;
    }

    static com.synezo.senderror.client.ErrorReportDialog getDialog(com.synezo.senderror.client.DialogSendErrorAction action) {
        return action.dialog;
    }
}
