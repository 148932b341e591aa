/*
 * Keeps the radio button palette's default value flag matching its combo, where index 0 means
 * false and index 1 means true. An "Operation" event fires only when the flag actually changes.
 * Other indexes, such as -1 with nothing selected, are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CheckedTextModifyListener implements ModifyListener {

    final RadioButtonPalette owner;

    CheckedTextModifyListener(RadioButtonPalette owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        if ((RadioButtonPalette.getDefaultValueCombo(owner).getSelectionIndex() == 0) && RadioButtonPalette.isDefaultValue(owner)) {
            RadioButtonPalette.setDefaultValue(owner, false);
            owner.firePropertyChange("Operation", null, null);
        } else if ((RadioButtonPalette.getDefaultValueCombo(owner).getSelectionIndex() == 1) && !RadioButtonPalette.isDefaultValue(owner)) {
            RadioButtonPalette.setDefaultValue(owner, true);
            owner.firePropertyChange("Operation", null, null);
        }
    }


}
