package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * A task that shows a message dialog about the comments import.
 * 
 * 
 */
class ImportCommentsTask2 implements Runnable {

    /**
     * Reference to the calling class.
     */
    final ImportUsernoteCommentsAction owner;

    /** The text to show in the dialog. */
    private final String message;

    /**
     * Constructor of the class.
     * 
     * @param actionRef
     *            Reference to the calling class.
     * @param msg
     *            The text to show in the dialog.
     */
    ImportCommentsTask2(final ImportUsernoteCommentsAction actionRef, final String msg) {
        this.owner = actionRef;
        this.message = msg;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // The title is always the import-comments title; only the message varies. The dialog opens
        // on whatever thread runs this task.
        MessageDialog2
                .showError(this.owner.getShell(), Messages2.getMessage("UsernoteImportCommentsDialog.title"), message);
    }

}
