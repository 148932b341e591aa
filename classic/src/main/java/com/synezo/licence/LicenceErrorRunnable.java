/*
 * Shows a licence error on the UI thread and then closes the workbench; TrialLicenceListener.c
 * runs it through Display.syncExec. The body is text key 1 followed, only when message is
 * non-null, by key 2, a space and the message.
 */
package com.synezo.licence;

import com.synezo.evc.igu.dialogs.MessageDialogs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class LicenceErrorRunnable implements Runnable {
    private final String message;
    final TrialLicenceListener owner;

    LicenceErrorRunnable(TrialLicenceListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        MessageDialogs.showMessage(Display.getDefault().getActiveShell(), Messages2
                .getMessage("ProtectionSupportHeadless.0"), Messages2
                .getMessage("ProtectionSupportHeadless.1")
                + (message != null ? Messages2
                    .getMessage("ProtectionSupportHeadless.2") + " " + message : ""));
        PlatformUI.getWorkbench().close();
    }
}
