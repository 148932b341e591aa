/*
 * Modify listener that parses a FilterTextField's text into its integer selectedValue, clamps it
 * to the field's maximum, stores it as savedValue and notifies the field's inputOwner under the
 * field's label.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NumericModifyListener  implements ModifyListener{
    final FilterTextField filterTextField;

    NumericModifyListener(FilterTextField field) {
        filterTextField = field;
    }

   public void modifyText(ModifyEvent e) {

        if (filterTextField.notifyEnabled)
            {
           String value = filterTextField.getText();
           // Empty text is read as 0, so clearing the field is compared with and may select zero.
           if(value.equals(""))value ="0";
           if (value.equals(Integer.toString(filterTextField.selectedValue))) return;

           if ((filterTextField.suppressed || (filterTextField.unusedCounter == 2) || (!filterTextField.userChanging))){
               // Only digit strings no longer than digitCount that differ from the current value
               // pass; all-zero text such as "00" passes only when the field is editable. Example:
               // "150" with maximum 99 and digitCount 3 becomes 99.
               if (value.matches("[\\d]+") && (!value.matches("[0]+") || FilterTextField.isEditable(filterTextField)) && (value.length() <= filterTextField.digitCount) && (filterTextField.selectedValue != (Integer.valueOf(value).intValue()))) {
                   filterTextField.selectedValue = new Integer(value);
                   if (filterTextField.selectedValue > filterTextField.maximum) filterTextField.selectedValue = filterTextField.maximum;
                   else if (filterTextField.selectedValue < 0) filterTextField.selectedValue = 0;
                   filterTextField.inputOwner.firePropertyChange(filterTextField.label, null, null);
                   filterTextField.savedValue = filterTextField.selectedValue;
               }
           }
        }
    }



}
