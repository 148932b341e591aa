/*
 * Wraps a warning dialog in a Runnable, so the message can be shown later. The warning uses the
 * dialog's shell, a localized title and the given message.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class ErrorWarningRunnable implements Runnable {
    final TeamworkOpenPrototypeDialog dialog;
    private final String message;

    ErrorWarningRunnable(TeamworkOpenPrototypeDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        // The shell is fetched when run() executes, not when the runnable is built.
        MessageDialog2.showWarning(dialog.getShell(), Messages2.getMessage("UsernoteErrorDialog.warning"), //$NON-NLS-1$
                message);
    }
}
