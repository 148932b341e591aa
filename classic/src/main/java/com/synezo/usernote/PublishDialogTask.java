package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.AskCopyNameDialog;
import com.synezo.pcontrols.pdialog.DialogType;

/**
 * A task that shows a warning dialog for the publication and stores the
 * selected option and the entered name in the calling class.
 * 
 * 
 */
class PublishDialogTask implements Runnable {

    /**
     * Reference to the calling class.
     */
    final PublishOnDemandAction owner;

    /** The text to show in the dialog. */
    private final String message;

    /** The buttons to show in the dialog. */
    private final String[] buttons;

    /** The detail to show in the dialog. */
    private final String detail;

    /**
     * Constructor of the class.
     * 
     * @param actionRef
     *            Reference to the calling class.
     * @param message
     *            The text to show in the dialog.
     * @param buttons
     *            The buttons to show in the dialog.
     * @param detail
     *            The detail to show in the dialog.
     */
    PublishDialogTask(final PublishOnDemandAction actionRef, final String message, final String[] buttons,
            final String detail) {
        this.owner = actionRef;
        this.message = message;
        this.buttons = buttons;
        this.detail = detail;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        AskCopyNameDialog dialog = new AskCopyNameDialog(this.owner.getShell(),
                Messages2.getMessage("UsernotePublishDialog.title"), null, message, DialogType.WARNING, buttons, 0);
        // The detail text is prefilled as the name the user can edit.
        dialog.setNewName(detail);
        // The results are written back into the owner, so the owner may read operationCount and
        // replacementName only after this task has run. getNewName is called after openDialog so
        // it returns the user's edit.
        this.owner.operationCount = dialog.openDialog();
        this.owner.replacementName = dialog.getNewName();
    }
}
