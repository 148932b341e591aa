package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * A task that shows a message dialog telling that the profile was
 * successfully modified.
 * 
 * 
 */
class EditProfileSuccessTask implements Runnable {

    /** Reference to the class containing the modify user. */
    final ModifyProfileAction owner;

    /**
     * Constructor of the class.
     * 
     * @param actionRef
     *            Reference to the calling class.
     */
    EditProfileSuccessTask(final ModifyProfileAction actionRef) {
        this.owner = actionRef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // With one OK button, index 0 is both the default and the cancel button, so Enter and
        // Escape both just close the dialog. The result of openDialog is not used.
        new MessageDialog2(this.owner.getShell(), Messages2.getMessage("Usernote.editProfile"), DialogType.CONFIRM,
                Messages2.getMessage("UsernoteSuccessDialog.successProfile"), new String[] { Messages2
                        .getMessage("MessageDialog.ok") }, 0,
                0).openDialog();
    }
}
