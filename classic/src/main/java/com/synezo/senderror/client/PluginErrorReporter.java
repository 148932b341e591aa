/*
 * Sends a client-information report for a launch event, and never when the license status is 3.
 * sendPluginReport checks that gate on the caller's thread, then queues a SendPluginReportTask on
 * the display thread without waiting for it. That task builds the report through
 * createPluginReport.
 */
package com.synezo.senderror.client;

import com.jp.protection.pub.LicenseInfo;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

public class PluginErrorReporter extends ReportBase {

    public static void sendPluginReport(LaunchEvent source) {
        if (isSendingEnabled()) {
            Display.getDefault().asyncExec(new SendPluginReportTask(source));
        }
    }

    private static ErrorReport buildPluginReport(LaunchEvent source, Properties properties) {
        return new ClientInfoReport(source, properties);
    }
    
    /**
     * The "jpStartedTimes" counter is read and bumped before the sendErrors check, so it advances
     * even when sending is off. For example, a stored 0 becomes 1 and 1 becomes 2, and each of
     * those calls may send; at 2 the method returns false and leaves the counter unchanged.
     */
    private static boolean isSendingEnabled() {
        LicenseInfo license = Application.licenseManager.getLicense();
        if (license != null && license.getStatus() == 3) {
            return false;
        }
        if ((EVCPlugin.getDefault().getPreferenceStore().getInt( "jpStartedTimes" )) >= 2) {
            return false;
        } else {
            int times = EVCPlugin.getDefault().getPreferenceStore().getInt( "jpStartedTimes" );
            EVCPlugin.getDefault().getPreferenceStore().setValue( "jpStartedTimes", (times + 1));
        }
        return (EVCPlugin.getDefault().getPreferenceStore().getBoolean( "sendErrors" ));
    }

    static ErrorReport createPluginReport(LaunchEvent source, Properties properties) {
        return buildPluginReport(source, properties);
    }
}
