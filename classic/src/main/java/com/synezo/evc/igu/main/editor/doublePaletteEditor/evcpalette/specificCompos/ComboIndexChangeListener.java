/*
 * Fires an "Operation" change whenever the attribute combo's text changes while its selection
 * index differs from the owner's selectedIndex. The stored index is left untouched here.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ComboIndexChangeListener implements ModifyListener {
    final FormFieldCompo owner;

    ComboIndexChangeListener(final FormFieldCompo forfieldcompo) {
        this.owner = forfieldcompo;
    }

    public void modifyText(final ModifyEvent event) {
        if (FormFieldCompo.getAttributeCombo(this.owner).getSelectionIndex() != this.owner.selectedIndex) {
            this.owner.firePropertyChange("Operation", null, null);
        }
    }
}
