/*
 * Works like LicenceErrorRunnable but is used by TrialLicenceListener.b with title key 3. The body
 * holds only key 2, a space and the message, or is empty when message is null, and then the
 * workbench closes.
 */
package com.synezo.licence;

import com.synezo.evc.igu.dialogs.MessageDialogs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class LicenceNoticeRunnable implements Runnable {
    private final String message;
    final TrialLicenceListener owner;

    LicenceNoticeRunnable(TrialLicenceListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        MessageDialogs.showMessage(Display.getDefault().getActiveShell(), Messages2
                .getMessage("ProtectionSupportHeadless.3"), message != null ? Messages2
                .getMessage("ProtectionSupportHeadless.2")
                + " " + message : "");
        PlatformUI.getWorkbench().close();
    }
}
