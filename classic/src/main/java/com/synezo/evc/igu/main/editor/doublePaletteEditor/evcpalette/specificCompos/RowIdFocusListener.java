/*
 * When the owner's id text loses focus with a changed value, records that value as the previous
 * text and fires a property change from the owner's current id value to the new text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class RowIdFocusListener implements FocusListener {
    final ContainerCompo owner;
    
    RowIdFocusListener(ContainerCompo owner) {
        this.owner = owner;
    }
    @Override
    public void focusGained(FocusEvent e) {
    }
    @Override
    public void focusLost(FocusEvent e) {
        String value = ContainerCompo.getTextWidget(owner).getText();
        // Comparing with the previous text first means leaving the field without editing fires
        // nothing.
        if (!(ContainerCompo.getPreviousText(owner).equals(value))) {
            ContainerCompo.setPreviousText(owner, value);
            // With a selected look the change is named "CustomRowID", otherwise "CustomID".
            if(owner.selectedLook!= null)
            {
            	owner.firePropertyChange("CustomRowID", owner.getIdValue(), ContainerCompo.getTextWidget(owner).getText());
            }
            else
            {
            	owner.firePropertyChange("CustomID", owner.getIdValue(), ContainerCompo.getTextWidget(owner).getText());
            }
        }
    }
}
