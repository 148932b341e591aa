/*
 * Action that, when the sendErrors preference is on, shows the busy cursor on the calling thread's
 * display while a runnable disables the action and starts a background upload of the report to the
 * listener URL read from the properties.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * An action that sends the error to the URL given by the properties.
 */
public class SendErrorAction extends Action
{
    private URL url;
    private com.synezo.senderror.client.ErrorReport report;

    public SendErrorAction(Properties properties, com.synezo.senderror.client.ErrorReport report)
    {
        // Construction fails with an unchecked exception when the listener URL property is null,
        // empty or malformed, so an existing action always holds a parsed URL.
        String remoteUrl = properties.getProperty("com.synezo.senderror.client.ListenerUrl");
        if (remoteUrl == null || remoteUrl.length() == 0)
            throw new RuntimeException("Missing com.synezo.senderror.client.ListenerUrl property.");
        try
        {
            url = new URL(remoteUrl);
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }

        this.report = report;
    }

    @Override
    public void run()
    {
        // The preference is read on each run, so turning it off stops later sends without
        // rebuilding the action.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("sendErrors"))
        {
            Display display = Display.getCurrent();
            BusyIndicator.showWhile(display, new com.synezo.senderror.client.SendReportRunnable(this));
        }
    }

    /**
     * Package-level accessors used by the runnable and background task.
     */
    static URL getUrl(com.synezo.senderror.client.SendErrorAction action) {
        return action.url;
    }

    static com.synezo.senderror.client.ErrorReport getReport(com.synezo.senderror.client.SendErrorAction action) {
        return action.report;
    }
}
