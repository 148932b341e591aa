package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that sets the dialog return code to 4 and closes the dialog.
 */
class CloseWithReturnCodeListener implements Listener {
    final BaseDialog owner;

    /**
     * Constructs a new instance of this class
     * @param parent 
     */
    CloseWithReturnCodeListener(BaseDialog parent) {
        owner = parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        // Set before closing so anything reading the return code after close sees 4.
        owner.setReturnCode(4);
        owner.close();
    }
}
