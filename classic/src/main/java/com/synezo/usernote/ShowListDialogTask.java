package com.synezo.usernote;

import com.synezo.evc.igu.dialogs.usernote.PublishDialog;

import java.util.List;

/**
 * A task that shows the publish dialog with the given items.
 * 
 * 
 */
class ShowListDialogTask implements Runnable {

    /**
     * Reference to the calling class.
     */
    final PublishOnDemandAction owner;

    /** The items to show in the dialog. */
    private final List items;

    /**
     * Constructor of the class.
     * 
     * @param actionRef
     *            Reference to the calling class.
     * @param items
     *            The items to show in the dialog.
     */
    ShowListDialogTask(final PublishOnDemandAction actionRef, final List items) {
        this.owner = actionRef;
        this.items = items;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // The dialog is stored in the owner before it opens, so the owner can query it once this
        // task has finished. items is passed on as given.
        this.owner.replaceDialog = new PublishDialog(owner.getShell(), items);
        this.owner.replaceDialog.openDialog();

    }
}
