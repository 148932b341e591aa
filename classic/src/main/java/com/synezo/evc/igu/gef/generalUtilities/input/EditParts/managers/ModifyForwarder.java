/*
 * Passes each text modification event to the rich text cell editor's editOccured, where the edited
 * text is revalidated.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyForwarder implements ModifyListener {
    final RichTextCellEditor2 editor;

    ModifyForwarder(RichTextCellEditor2 editor) {
        this.editor = editor;
    }

    public void modifyText(ModifyEvent e) {
        editor.editOccured(e);
    }
}
