/*
 * When a selection is made, replaces the owner's style with the one named by the style combo's
 * text, then fires an "Operation" change so the edit is picked up.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ComboIdSelectionListener implements SelectionListener {
    final FormFieldCompo owner;

    ComboIdSelectionListener(final FormFieldCompo forfieldcompo) {
        this.owner = forfieldcompo;
    }

    public void widgetDefaultSelected(final SelectionEvent selectionevent) {
    }

    public void widgetSelected(final SelectionEvent selectionevent) {
        if (FormFieldCompo.getStyle(this.owner).getId() != FormFieldCompo.getStyleCombo(this.owner).getText2()) {
            // The combo text is looked up by name on the owner, and the result replaces the
            // current style before listeners are told.
            FormFieldCompo.setStyle(this.owner,FormFieldCompo.getStyleByName(this.owner, FormFieldCompo.getStyleCombo(this.owner).getText2()));
            this.owner.firePropertyChange("Operation", null, null);
        }
    }
}
