package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Copies the top value to the other sides when all sides are the same.
 *
 */
class TextSyncListener implements ModifyListener {
    final PaddingCompo owner;

    /**
     * Creates a new TextSyncListener object.
     */
    TextSyncListener(final PaddingCompo owner) {
        this.owner = owner;
    }

    /**
     * Mirroring happens only while the same check is on. The top entry's value is copied to the
     * other three entries.
     */
    public void modifyText(final ModifyEvent e) {
        if (owner.sameCheck.getSelection()) {
            // The silent setter is used for each copy.
            owner.bottomEntry.setSelectionSilently(owner.topEntry.getValue());
            owner.leftEntry.setSelectionSilently(owner.topEntry.getValue());
            owner.rightEntry.setSelectionSilently(owner.topEntry.getValue());
        }
    }
}
