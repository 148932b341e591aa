/*
 * Closes the welcome dialog with return code 3 when the left mouse button is released over the
 * listened control.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class CloseOnClickListener implements MouseListener {
    final WelcomeDialog dialog;

    CloseOnClickListener(WelcomeDialog welcomedialog) {
        dialog = welcomedialog;
    }

    public void mouseUp(MouseEvent e) {
        if (e.button == 1) {
            // The code is set before close so it is already in place when the dialog closes.
            WelcomeDialog.applyReturnCode(dialog, 3);
            dialog.close();
        }
    }

    public void mouseDown(MouseEvent mouseevent) {
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }
}
