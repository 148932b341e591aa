/*
 * Copies a NumericSpinner's typed text into its selected value, clamped to the spinner's bounds,
 * then notifies the input owner and records it as the saved value; nothing happens while
 * notifyEnabled is false.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class IntegerTextListener implements ModifyListener {
    final NumericSpinner spinner;
    
    IntegerTextListener(NumericSpinner numericSpinner) {
        spinner = numericSpinner;
    }
    
    public void modifyText(ModifyEvent event) {
        if(spinner.notifyEnabled) {
            String text = spinner.getText();
            // Empty text is treated as 0.
            if(text.equals(""))
                text = "0";
            // The text is taken only if it differs from the current value and the spinner's state
            // allows it. It must also be an optional minus plus digits, at most digitCount
            // characters long with the sign counted; these checks run before Integer.valueOf.
            if(!text.equals(Integer.toString(spinner.selectedValue)) && (spinner.suppressed || spinner.unusedCounter == 2 || !spinner.userChanging) && text.matches("[-]?[\\d]+") && text.length() <= spinner.digitCount && spinner.selectedValue != Integer.valueOf(text).intValue()) {
                Integer value = new Integer(text);
                spinner.selectedValue = value.intValue();
                // With minimum 0 and maximum 100, typed 250 is stored as 100 and -5 as 0.
                if(spinner.selectedValue > spinner.maximum)
                    spinner.selectedValue = spinner.maximum;
                else
                if(spinner.selectedValue < spinner.minimum)
                    spinner.selectedValue = spinner.minimum;
                spinner.inputOwner.firePropertyChange(spinner.label, null, null);
                spinner.savedValue = spinner.selectedValue;
            }
        }
    }
}
