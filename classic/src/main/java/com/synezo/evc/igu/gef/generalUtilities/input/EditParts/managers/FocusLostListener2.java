/*
 * Passes each focus-lost event of an SWT control to the owning ItemComboCellEditor's focusLost
 * method; the event object itself is not forwarded.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener2 extends FocusAdapter {


    final ItemComboCellEditor handler;

    FocusLostListener2 (ItemComboCellEditor itemComboCellEditor) {
        handler = itemComboCellEditor;
    }

    @Override
    public void focusLost(FocusEvent e) {
        handler.focusLost();
    }

}
