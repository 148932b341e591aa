/*
 * When a width field changes and the owner's same-width box is checked, the top width field's
 * value is copied into the bottom, left and right width fields. With the box unchecked, the event
 * does nothing and each side keeps its own width.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Listener that copies the top border width to the other sides. */
class BorderColorSyncListener implements ModifyListener {
    final BorderCompo owner;

    /**
     * BorderColorSyncListener builder.<br/>
     * 
     */
    BorderColorSyncListener(BorderCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        // The check box is read on every edit, so toggling it takes effect on the next change, not
        // on the values already typed.
        if (BorderCompo.getSameWidthCheckBox(owner).getSelection()) {
            BorderCompo.getBottomWidthText(owner).setSelection(BorderCompo.getTopWidthText(owner).getSelectedValue());
            BorderCompo.getLeftWidthText(owner).setSelection(BorderCompo.getTopWidthText(owner).getSelectedValue());
            BorderCompo.getRightWidthText(owner).setSelection(BorderCompo.getTopWidthText(owner).getSelectedValue());
        }
    }
}
