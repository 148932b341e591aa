/*
 * Modify listener for a padding composite. When its "same for all" checkbox is selected, each text
 * change copies the top entry's value into the bottom, left and right entries with
 * setSelectionSilently.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SelectionModifyListener implements ModifyListener {
    final PaddingCompo owner;

    SelectionModifyListener(PaddingCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        // If the checkbox is not selected, each side keeps its own value and the event is ignored.
        if ((PaddingCompo.sameForAllCheckBoxOf(owner).getSelection())) {
            // The top entry is read once for each side, so all three get the same value.
            PaddingCompo.bottomEntryOf(owner).setSelectionSilently(PaddingCompo.topEntryOf(owner).getValue());
            PaddingCompo.leftEntryOf(owner).setSelectionSilently(PaddingCompo.topEntryOf(owner).getValue());
            PaddingCompo.rightEntryOf(owner).setSelectionSilently(PaddingCompo.topEntryOf(owner).getValue());
        }
    }
}
