/*
 * Fires an "Operation" change on a form field panel when the attribute combo's selection index
 * differs from the last recorded one. While the panel is loading it skips the event but still
 * records the new index.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * TextField modify Listener.
 */
class TextModifyListener implements ModifyListener {
    TextModifyListener(final FormFieldCompo formField) {
        this.formField = formField;

    }

    /**
     * The listened form.
     */
    final FormFieldCompo formField;

    /**
     * Marks the action, as the form field has been modified.
     *
     * @param e
     */
    public void modifyText(final ModifyEvent e) {
        // Modify events that leave the index unchanged are ignored, for example when index 2 stays
        // selected.
        if (FormFieldCompo.getAttributeCombo(this.formField).getSelectionIndex() == this
                .formField.selectedIndex) {
            return;
        } else {
            if (!FormFieldCompo.isLoading(this.formField)) {
                this.formField.firePropertyChange("Operation", null, null);
            }
            // The index is recorded even during loading, so the first user change afterwards is
            // compared against the loaded index.
            this.formField.selectedIndex = FormFieldCompo.getAttributeCombo(this.formField)
                    .getSelectionIndex();
        }
    }
}
