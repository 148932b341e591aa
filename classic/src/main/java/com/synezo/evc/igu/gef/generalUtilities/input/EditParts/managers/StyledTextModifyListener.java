package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Reports every text change of the styled text editor to its onTextModified, with the event.
 */
class StyledTextModifyListener implements ModifyListener {
    final StyledTextCellEditor owner;

    StyledTextModifyListener(StyledTextCellEditor owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        owner.onTextModified(e);
    }
}
