package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Copies the top width to the other sides when all widths are the same.
 *
 */
class WidthTextListener implements ModifyListener {
    final BorderComposite owner;

    /**
     * Creates a new WidthTextListener object.
     */
    WidthTextListener(final BorderComposite owner) {
        this.owner = owner;
    }

    /**
     * Mirroring happens only while the same-width check is on. Only the fields are updated, not
     * the owner's width members.
     */
    public void modifyText(final ModifyEvent e) {
        if (owner.sameWidthCheck.getSelection()) {
            // The silent setter is used for the copies to the other three fields.
            owner.bottomWidthField.setSelectionSilently(owner.topWidthField
                .getValue());
            owner.leftWidthField.setSelectionSilently(owner.topWidthField
                .getValue());
            owner.rightWidthField.setSelectionSilently(owner.topWidthField
                .getValue());
        }
    }
}
