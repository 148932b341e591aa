/*
 * Commits the owner's name text when Enter is pressed: if the text differs from the owner's
 * lastName, lastName is updated and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EnterKeyListener2 implements KeyListener {
    final CanvasCompoPalette owner;
    
    EnterKeyListener2(CanvasCompoPalette owner) {
        this.owner = owner;
    }
    @Override
    public void keyReleased(KeyEvent e) {
    }
    @Override
    public void keyPressed(KeyEvent e) {
        String note = owner.nameText.getText();
        // Only a carriage return acts. Any other key leaves lastName unchanged and fires nothing,
        // even though the text is read on every key press.
        if (e.character == SWT.CR)
            if (!note.equals(owner.lastName)) {
                owner.lastName = note;
                owner.firePropertyChange("Operation", null, null);
            }
    }
}
