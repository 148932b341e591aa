/*
 * Commits the owner's name text on focus loss, firing "Operation" only when the text differs from
 * lastName.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class TextFocusListener2 implements FocusListener {
    final CanvasCompoPalette owner;
    
    TextFocusListener2(CanvasCompoPalette owner) {
        this.owner = owner;
    }
    @Override
    public void focusLost(FocusEvent e) {
        String note = owner.nameText.getText();
        // lastName is also updated by the Enter key listener, so a name already committed with
        // Enter does not fire again when focus leaves.
        if (!note.equals(owner.lastName)) {
            owner.lastName = note;
            owner.firePropertyChange("Operation", null, null);
        }
    }
    
    @Override
    public void focusGained(FocusEvent e) {
    }
    
}
