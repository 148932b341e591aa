/*
 * Action that runs a license check inside a progress dialog and ends the process if that run
 * fails. run builds an UpgradeCheckShell and a LicenseCheckRunnable, both given this action, and
 * runs the runnable through the dialog. Those classes reach the private exit and write-permission
 * checks through the static callExitApplication and callHasWritePermission bridges.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public class ProtectedUpdateAction
extends Action {

    com.jp.protection.pub.m protectionManager;
    com.jp.protection.pub.i protectionInfo;

    public ProtectedUpdateAction(com.jp.protection.pub.m protectionManager, com.jp.protection.pub.i protectionInfo) {
        super();
        this.protectionInfo = protectionInfo;
        this.protectionManager = protectionManager;
    }


    @Override
    public void run() {


        /** Dialog executed when launching this action */
        ShellDialog dialog = new UpgradeCheckShell(this, Display.getDefault().getActiveShell());
        LicenseCheckRunnable runnable = new LicenseCheckRunnable(this, null);
        try {
            dialog.run(false, true, runnable);
        } catch (InvocationTargetException e) {
            MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", "Unexpected error: " + e.getMessage());
            exitApplication();
        } catch (InterruptedException e) {
            MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", "Unexpected error: " + e.getMessage());
            exitApplication();
        }


    }

    /** Send metrics and close application */
    private void exitApplication() {
        // Metrics are sent before System.exit because nothing runs after it; the exit status is 0
        // even on the error path.
        MetricsReporter.getInstance().sendEvent(MetricEventType.CLOSED);
        MetricsReporter.getInstance().sendPendingMetrics();


        System.exit(0);
    }


    /* Check if this user can write in the application folder */
    private boolean hasWritePermission() {
        try {
            // A probe file named test is created in the folder given by the license manager and
            // then deleted. Only a thrown SecurityException or IOException yields false; the
            // booleans returned by createNewFile and delete are not checked.
            File file = new File(Application.licenseManager.g().f().i() + File.separator + "test");
            file.createNewFile();
            file.delete(); // Cleanup
            return true;
        } catch (SecurityException e) {
            // Both failure kinds show the same message, which names the folder.
            MessageDialog2.showError(Display.getDefault().getActiveShell(), "User hasn't enough permissions", "Only users with write permissions in " + Application.licenseManager.g().f().i() + " can update a subscription");
            return false;
        } catch (IOException e) {
            MessageDialog2.showError(Display.getDefault().getActiveShell(), "User hasn't enough permissions", "Only users with write permissions in " + Application.licenseManager.g().f().i() + " can update a subscription");
            return false;
        }
    }

    static boolean callHasWritePermission(ProtectedUpdateAction action) {
        return action.hasWritePermission();
    }

    static void callExitApplication(ProtectedUpdateAction action) {
        action.exitApplication();
    }

}
