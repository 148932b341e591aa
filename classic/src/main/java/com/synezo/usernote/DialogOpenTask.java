/*
 * Runnable that opens the given MessageDialog2 when run, so the dialog can be shown through a
 * UI-thread call.
 */
package com.synezo.usernote;

import com.synezo.pcontrols.pdialog.MessageDialog2;

class DialogOpenTask implements Runnable {
    final UsernoteAction action;
    private final MessageDialog2 dialog;

    DialogOpenTask(UsernoteAction action, MessageDialog2 dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.open();
    }
}
