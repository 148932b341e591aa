/*
 * Tracks mouse presses on a NumericTextField. firstKeyInput is set true only on a press that
 * follows a release, or on the first press. After each release the value is written back, and
 * getNumberText is called again when the selection changed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EditorMouseListener implements MouseListener {
    private boolean ready;

    final NumericTextField textField;

    EditorMouseListener(NumericTextField textField) {
        this.textField = textField;
        ready = true;
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        // ready is true initially and after every mouseUp, so two presses without a release in
        // between give true and then false.
        textField.firstKeyInput = ready;
        ready = false;
        textField.getNumberText();
    }

    public void mouseUp(MouseEvent e) {
        ready = true;
        textField.setValue(textField.getValue());
        if (textField.hasSelectionChanged())
            textField.getNumberText();
    }
}
