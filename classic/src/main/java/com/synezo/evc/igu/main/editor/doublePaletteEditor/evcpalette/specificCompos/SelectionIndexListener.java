/*
 * Copies the owner's horizontal combo selection index into its horizontal-visible value. An
 * "Operation" change is fired only when the index actually differs, so repeated modify events for
 * the same selection fire nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SelectionIndexListener implements ModifyListener {
    final ScrollCompo owner;

    SelectionIndexListener(ScrollCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent event) {
        int newIndex = ScrollCompo.getHorizontalCombo(owner).getSelectionIndex();
        if (newIndex != ScrollCompo.getHorizontalVisible(owner)) {
                ScrollCompo.setHorizontalVisible(owner, newIndex);
                owner.firePropertyChange("Operation", null, null);
        }
    }
}
