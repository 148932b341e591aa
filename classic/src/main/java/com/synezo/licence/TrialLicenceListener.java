/*
 * Reacts to callbacks from the protection library by showing dialogs, running registration,
 * restarting the workbench or exiting the JVM. Each callback that shows a message, registers or
 * exits first checks LicenceManager.isDisposed(manager), so once the disposed flag is set
 * (showTrialExpiredDialog sets it), those callbacks do nothing. A registration with a state other
 * than 1 ends the program through exitApplication in d, e and the expired-trial dialog. The expiry
 * warning a(m, i, int) has no such guard and ignores the registration result.
 */
package com.synezo.licence;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.i;
import com.jp.protection.pub.k;
import com.jp.protection.pub.m;
import com.synezo.evc.igu.actions.RegisterLicenseAction;
import com.synezo.evc.igu.actions.ProtectedUpdateAction;
import com.synezo.evc.igu.dialogs.MessageDialogs;
import com.synezo.evc.igu.dialogs.OptionDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;

import java.text.ParseException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

class TrialLicenceListener extends k {
    /**
     * Passed to LicenceManager's static isDisposed and setDisposed, which track the disposed flag
     * for this manager.
     */
    final LicenceManager manager;
    /**
     * Holds the renewal argument of the latest a(m, i, boolean) callback.
     */
    private boolean warningShown = false;

    TrialLicenceListener(final LicenceManager manager) {
    	this.manager = manager;
    }
    
 // The listener interface methods
    @Override
    public void a(final m p, i license) {
        }
    
    /**
     * The preference key acts as a show-once guard. It is written only after the switch, so a
     * failed activation exits before the key is stored, and the dialog shows again on the next
     * start.
     */
    private void showTrialExpiredDialog() {
        String dialogSettingKey = "expired_dialog";
        // do nothing if the preference is set
        if (!EVCPlugin.getDefault().getPreferenceStore().contains(dialogSettingKey)) {
            
            OptionDialog od = new OptionDialog(Display.getDefault().getActiveShell(),
                    "Your trial is expired", "Your 30-day free trial has expired",
                    "Your trial has been turned into FREE edition with limited functionality", true);
            // Only choice 0 acts: a registration state of 1 leads to a restart, and any other
            // state exits.
            switch (od.openDialog()) {
                case 0:
                    RegisterLicenseAction activateAction = new RegisterLicenseAction();
                    activateAction.run();
                    if (activateAction.getState() != 1) {
                        exitApplication();
                    } else {
                        if (Workbench.getInstance() != null
                                && !PlatformUI.getWorkbench().isClosing()) {
                            PlatformUI.getWorkbench().restart();
                        }
                    }
            }
            EVCPlugin.getDefault().getPreferenceStore().setValue(dialogSettingKey, true);
        }
        // Runs whether or not the dialog was shown, so every guarded callback after this is a
        // no-op.
        LicenceManager.setDisposed(manager, true);
    }

    /**
     * Compares the currently used activation key with the latest activation key
     * stored for the licence.
     * @param pro Protection data holding the latest activation key.
     * @param license The licence in use.
     * @return true if the currently used actkey is the same as the latest one.
     */
    private boolean isActivationKeyValid(m pro, i license) {
        // The lookup key embeds license.e() in brackets, so each licence has its own stored entry.
        String latestActKey = pro.b("latestActivationKey[" + license.e() + "]", "");
        return latestActKey.equals(license.f_3());
    }

    /**
     * Exits the application without cancel or anything.
     * 
     */
    private void exitApplication() {
        try {
            MetricsReporter.getInstance().sendEvent(MetricEventType.CLOSED);
            MetricsReporter.getInstance().sendPendingMetrics();
        } catch (Exception ioe) {
            /* Do not prevent the closing of the program if an error occurs */
        }
        // System.exit does not return, so code placed after a call to exitApplication() is never
        // reached.
        System.exit(-1);
    }

    /**
     * Tries to renew the maintenance on the current license.
     * @param pro Protection data.
     * @param license License to be renewed.
     */
    private void renewLicence(m pro, i license) {
        ProtectedUpdateAction rma = new ProtectedUpdateAction(pro, license);
        rma.run();
    }

    @Override
    public void a(final m pro, final i license, final String info, boolean haveActKey) {}

    @Override
    public void b(final m pro, final i license, final String info) {
        if (!LicenceManager.isDisposed(manager)) {
            // syncExec blocks this callback until the runnable has shown the notice and asked the
            // workbench to close.
            Display.getDefault().syncExec(new LicenceNoticeRunnable(this, info));
        }
    }

    @Override
    public void c(final m pro, final i license, final String info) {
        if (!LicenceManager.isDisposed(manager)) {
            ((com.jp.protection.pub.pro.f) pro).s();
            Display.getDefault().syncExec(new LicenceErrorRunnable(this, info));
        }
    }
    
    @Override
    public void d(final m pro, final i license) {
        if (!LicenceManager.isDisposed(manager)) {
            try {
                // Ask for activation unless a renewal is required and the key is outdated
                if (!manager.isRenewalRequired() || isActivationKeyValid(pro, license)) {
                    RegisterLicenseAction activateAction = new RegisterLicenseAction();
                    activateAction.run();
                    // Any state other than 1 ends the program.
                    if (activateAction.getState() != 1) {
                        exitApplication();
                    }
                }
            } catch (ParseException pe) {
                // A ParseException from the renewal check skips activation completely; the error
                // is only printed.
                pe.printStackTrace();
            }
        }
    }
    
    @Override
    public void a(m pro, i license, boolean renewal) {
        warningShown = renewal;
    }

    @Override
    public void a(m pro, i license, int daysLeft) {
        // daysLeft is inserted as-is, so for 1 the text reads "1 days".
        String msg1 = "Your 30-day free trial will end in " + daysLeft + " days";
        String msg2= "After " + daysLeft + " days, your trial will be turned into Free edition";
        OptionDialog od = new OptionDialog(
                Application.getMainShell(), 
                "Your trial is about to expire",
                msg1, msg2, true);
        // Choice 0 opens registration, but the resulting state is not checked, so nothing exits
        // here.
        switch (od.openDialog()) {
        case 0:
            RegisterLicenseAction activateAction = new RegisterLicenseAction();
            activateAction.run();
            break;
        }
    }

    @Override
    public void b(LicenseReader lr, String reason) {
        if (!LicenceManager.isDisposed(manager)) {
            MessageDialogs.showMessage(Application.getMainShell(), Messages2.getMessage("ProtectionSupportHeadless.8"), 
                    Messages2.getMessage("ProtectionSupportHeadless.9") + reason);
            // Then passes nulls to the empty a(m, i) overload, so nothing further happens.
            a((m) null, (i) null);
        }
    }

    @Override
    public void c(LicenseReader lr, String reason) {
        if (!LicenceManager.isDisposed(manager)) {
            MessageDialogs.showMessage(Display.getDefault().getActiveShell(), Messages2.getMessage("ProtectionSupportHeadless.4"), 
                    Messages2.getMessage("ProtectionSupportHeadless.5"));
            // The manager is stopped before exitApplication ends the JVM.
            manager.stop();
            exitApplication();
        }
    }

    @Override
    public void c(m pro, i license) {
        if (!LicenceManager.isDisposed(manager)) {
            MessageDialogs.showMessage(Application.getMainShell(), Messages2.getMessage("ProtectionSupportHeadless.6"),
                    Messages2.getMessage("ProtectionSupportHeadless.7"));
            manager.stop();
            exitApplication();
        }
    }

    @Override
    public void e(m pro, i license) {
        if (!LicenceManager.isDisposed(manager)) {
            RegisterLicenseAction activateAction = new RegisterLicenseAction();
            // The key comes from the licence's e() value and no dialog is run. getState() then
            // decides between error-and-exit and restart.
            activateAction.activate(license.e());
            if (activateAction.getState() != 1) {
                MessageDialogs.showMessage(
                        Application.getMainShell(), "Error", activateAction.getMessage());
                exitApplication();
            } else {
                MessageDialogs.showInformation(Application.getMainShell(),
                        Messages2.getMessage("ProtectionSupportHeadless.10"),
                        Messages2.getMessage("ProtectionSupportHeadless.11"));
                // With no running workbench, a successful activation ends here without a restart.
                if (PlatformUI.isWorkbenchRunning()) {
                    PlatformUI.getWorkbench().restart();
                }
            }
        }
    }
}
