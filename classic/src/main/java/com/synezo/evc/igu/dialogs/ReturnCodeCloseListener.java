/*
 * Closes the given dialog after setting its return code to Window.CANCEL, so callers see the close
 * as a cancel.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//--------------------------------[ Class ]---------------------------------

class ReturnCodeCloseListener implements Listener {

    final BaseDialog dialog;

    ReturnCodeCloseListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public void handleEvent(Event e) {
        dialog.setReturnCode(Window.CANCEL);
        dialog.close();
    }

}
