package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Simple listener that deletes the checked backups of a {@link RecoverProjectDialog} and then disables some of its
 * buttons.
 * 
 */
class DisableControlsListener implements SelectionListener {

    /**
     * Standard Constructor
     * @param dialog the owner {@link RecoverProjectDialog}
     */
    DisableControlsListener(RecoverProjectDialog dialog) {
        owner = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {

        // Disable the buttons once the checked backups are deleted
        if (owner.deleteCheckedBackups()) {
            // The buttons are disabled only when the deletion reports success; otherwise they keep
            // their state.
            RecoverProjectDialog.getDeleteButton(owner).setEnabled(false);
            // The dialog button at index 0 is disabled together with the delete button.
            RecoverProjectDialog.getButton2(owner, 0).setEnabled(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing
    }

    /**
     * The owner {@link RecoverProjectDialog}
     */
    final RecoverProjectDialog owner;
}
