/*
 * Control listener that, each time the watched control moves, asks its CheckListCellEditor owner
 * to resize its popup through the static callResizePopup hook. Resize events are ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class MovedControlListener implements ControlListener {
    final CheckListCellEditor owner;


    MovedControlListener(CheckListCellEditor owner) {
        this.owner = owner;
    }

    public void controlResized(ControlEvent e) {
    }

    public void controlMoved(ControlEvent e) {
        CheckListCellEditor.callResizePopup(owner);
    }

}
