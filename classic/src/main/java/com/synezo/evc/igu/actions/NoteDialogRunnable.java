/*
 * Runnable that shows a warning dialog on the application shell, with an empty title and the
 * message of the ErrorInfo held as the first element of the given pair.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;

class NoteDialogRunnable implements Runnable {

    final FontDownloadAction outer;
    private final Pair pair;

    NoteDialogRunnable(FontDownloadAction fontDownloadAction, Pair pair) {
        this.outer = fontDownloadAction;
        this.pair = pair;
    }

    public void run() {
        MessageDialog2.showWarning(Application.getShell(), "", ((ErrorInfo)pair.first).getMessage());
    }
}
