/*
 * Wraps one ErrorReport and a listener URL into a JFace action that, when run with the
 * "sendErrors" preference on, passes itself to a ReportSendTask under a busy cursor. The
 * constructor parses the URL up front, so a bad configuration fails when the action is built
 * rather than when it runs. The two static accessors let the send task read the private fields.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class ErrorReportAction extends Action {
    
    private URL listenerUrl;
    private ErrorReport report;
    
    /**
     * Throws RuntimeException when the URL property is missing or empty, and wraps a
     * MalformedURLException in one.
     */
    public ErrorReportAction(Properties properties, ErrorReport report) {
        this.report = report;
        String listenerUrlStr = properties.getProperty("com.synezo.senderror.client.ListenerUrl");
        if (listenerUrlStr == null || listenerUrlStr.length() == 0) {
            throw new RuntimeException("Missing com.synezo.senderror.client.ListenerUrl property.");
        }
        try {
            this.listenerUrl = new URL(listenerUrlStr);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }



    @Override
    public void run() {
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean( "sendErrors" )) {
            BusyIndicator.showWhile(Display.getCurrent(), new ReportSendTask(this));
        }
    }

    static URL getListenerUrl(ErrorReportAction action) {
        return action.listenerUrl;
    }

    static ErrorReport getReport(ErrorReportAction action) {
        return action.report;
    }
}
