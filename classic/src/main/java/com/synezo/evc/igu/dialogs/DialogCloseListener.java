package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Closes its dialog with a return code of 10 plus the offset given at construction.
 */
class DialogCloseListener implements Listener {

    /**
     * This listener's dialog sets it's return code to 10 + returnOffset.
     */
    private int returnOffset;

    /**
     * The dialog closed by this listener.
     */
    final BaseDialog dialog;

    /**
     * Creates a new dialog listener.
     * @param _dialog the dialog whose return code will be modified when the listener is activated.
     * @param _returnOffset the offset added to 10 to build the dialog's return code.
     */
    public DialogCloseListener(BaseDialog _dialog, int _returnOffset) {
        dialog = _dialog;
        returnOffset = _returnOffset;
    }

    public void handleEvent(Event event) {
        // Offset 2 gives return code 12. The code is set before close so the caller sees it once
        // the dialog ends.
        dialog.setReturnCode(10 + returnOffset);
        dialog.close();
    }
}
