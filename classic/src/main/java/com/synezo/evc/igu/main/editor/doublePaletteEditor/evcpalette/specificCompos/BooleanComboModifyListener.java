/*
 * Keeps the form field composite's binding flag and default value string in step with its boolean
 * combo. Index 0 while the flag is off turns it on and sets the default to "false". Index 1 while
 * it is on turns it off and sets the default to "true". Any other case changes nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class BooleanComboModifyListener implements ModifyListener {

    final FormFieldCompo owner;

    BooleanComboModifyListener(FormFieldCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent event) {
        // Because the flag is tested as well as the index, repeated modify events for the same
        // index do nothing after the first.
        if (FormFieldCompo.getBooleanCombo(owner).getSelectionIndex() == 0 && !FormFieldCompo.isBindingActive(owner)) {
            FormFieldCompo.setBindingActive(owner, !FormFieldCompo.isBindingActive(owner));
            FormFieldCompo.setDefaultValue(owner, "false");
            // While the owner is loading, the state is still updated, but no "Operation" event
            // goes out.
            if (!FormFieldCompo.isLoading(owner)) {
                owner.firePropertyChange("Operation", null, null);
            }
        } else if (FormFieldCompo.getBooleanCombo(owner).getSelectionIndex() == 1 && FormFieldCompo.isBindingActive(owner)) {
            FormFieldCompo.setBindingActive(owner, !FormFieldCompo.isBindingActive(owner));
            FormFieldCompo.setDefaultValue(owner, "true");
            if (!FormFieldCompo.isLoading(owner)) {
                owner.firePropertyChange("Operation", null, null);
            }
        }
    }

}
