package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class OperationFocusListener3 implements FocusListener {
    final ScreenCompo owner;
    
    OperationFocusListener3(ScreenCompo owner) {
        this.owner = owner;
    }
    @Override
    public void focusLost(FocusEvent e) {
        // Commits the note on focus loss only when it differs from owner.note. A null owner.note
        // always counts as a change.
        String note = ScreenCompo.noteTextOf(owner).getText();
        if (!note.equals(owner.note)) {
            owner.note = note;
            owner.firePropertyChange("Operation", null, null);
        }
    }
    @Override
    public void focusGained(FocusEvent e) {
    }
}
