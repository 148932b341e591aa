package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Simple listener designed to close the comments dialog after pressing the OK button on it.
 * 
 */
class CloseDialogListener extends SelectionAdapter {

    /**
     * Constructor
     * 
     * @param cd
     *            The dialog to close
     */
    CloseDialogListener(CommentPanel cd) {
        super();
        // The dialog this listener closes.
        this.dialog = cd;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // Closes the CommentPanel on every selection; the event itself is not read.
        dialog.close();
    }

    /**
     * A {@link CommentPanel} containing the comments' dialog to close
     */
    final CommentPanel dialog;

}
