/*
 * Keeps a NumericTextField's state in step with keyboard focus. On focus gain it stores the
 * field's value in cachedSelection. On focus loss, and only while a current project exists, it
 * resets firstKeyInput, writes the value back, calls getNumberText when hasSelectionChanged
 * reports true, and collapses the text selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectManagerModel;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class EditorFocusListener implements FocusListener {
    final NumericTextField textField;

    EditorFocusListener(NumericTextField textField) {
        this.textField = textField;
    }

    public void focusGained(FocusEvent event) {
        textField.cachedSelection = textField.getValue();
    }

    public void focusLost(FocusEvent event) {
        if (EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject() != null) {
            textField.firstKeyInput = true;
            // Writes the field's current value back to the field through setValue.
            textField.setValue(textField.getValue());
            if (textField.hasSelectionChanged())
                textField.getNumberText();
            // A zero-length range at offset 0 clears any highlighted text in the styled text.
            NumericTextField.getStyledText(
                    textField).setSelectionRange(0, 0);
        }
    }
}
