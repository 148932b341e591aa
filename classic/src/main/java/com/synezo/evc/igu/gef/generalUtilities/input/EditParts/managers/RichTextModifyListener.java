/*
 * Relays every modify event from the rich text control to the owning RichTextCellEditor2's
 * editOccured, passing the event unchanged.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RichTextModifyListener implements ModifyListener {
    final RichTextCellEditor2 owner;

    RichTextModifyListener(RichTextCellEditor2 editor) {
        this.owner = editor;
    }

    public void modifyText(ModifyEvent evt) {
        this.owner.editOccured(evt);
    }
}
