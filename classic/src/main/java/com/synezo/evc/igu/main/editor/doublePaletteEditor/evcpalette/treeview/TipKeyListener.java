/*
 * Hides the tip on any key press by sending a MouseExit event to the watched control, which
 * reaches its mouse-track listeners as mouseExit; key releases are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

class TipKeyListener implements KeyListener {
    /**
     * Parent of this listener.
     */
    final TipController tipController;
    private final Control control;

    /**
     * @param tipController the tip controller
     * @param control the control
     */
    TipKeyListener(final TipController tipController, final Control control) {
        this.tipController = tipController;
        this.control = control;
    }

    public void keyReleased(final KeyEvent keyEvent) {
        // Do nothing
    }

    public void keyPressed(final KeyEvent keyEvent) {
        // A null event is allowed here; SWT fills in a blank one before dispatch.
        control.notifyListeners(SWT.MouseExit, null);
    }
}
