/*
 * Posts the text of an action's report to that action's listener URL through UsernoteClient. An
 * IOException is logged as a warning and swallowed, so a failed send does not reach the caller.
 */
package com.synezo.senderror.client;

import com.synezo.usernoteclient.UsernoteClient;

import java.io.IOException;

class ReportSendTask implements Runnable {
    
    final ErrorReportAction action;

    ReportSendTask(ErrorReportAction action) {
        this.action = action;
    }

    public void run() {
        try {
            UsernoteClient.getInstance().sendReport(
                    ErrorReportAction.getListenerUrl(action),
                    ErrorReportAction.getReport(action).toString());
        } catch (IOException e) {
            com.synezo.evc.igu.gef.generalUtilities.GefResources.LOGGER.warn("Unable to send error report", e);
        }
    }
}
