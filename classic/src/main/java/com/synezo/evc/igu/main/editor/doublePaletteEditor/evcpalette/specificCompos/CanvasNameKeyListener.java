package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Enter in the name field of a {@link CanvasCompo} commits the name when it differs from the
 * stored one, as FocusOwnerTextListener does on focus loss.
 */
class CanvasNameKeyListener implements KeyListener {
    final CanvasCompo owner;

    CanvasNameKeyListener(CanvasCompo owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        String value = owner.nameText.getText();
        if (e.character == SWT.CR && !value.equals(owner.name)) {
            owner.name = value;
            owner.firePropertyChange("Operation", null, null);
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
