package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Leaving a {@link NumericSpinner} commits a value not yet notified: the owner's change fires
 * under the spinner's label and the value is saved, as IntegerTextListener does for typed text.
 */
class SpinnerFocusListener extends FocusAdapter {
    final NumericSpinner spinner;

    SpinnerFocusListener(NumericSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        if (spinner.notifyEnabled && spinner.hasChanged()) {
            spinner.inputOwner.firePropertyChange(spinner.label, null, null);
            spinner.savedValue = spinner.selectedValue;
        }
    }
}
