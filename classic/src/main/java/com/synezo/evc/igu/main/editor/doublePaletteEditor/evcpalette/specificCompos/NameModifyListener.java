/*
 * Reacts to edits in a form field's style combo by first taking the current style's name. That
 * name is the id for text, password, text area and number fields, the locale name for date, time
 * and date-time fields, and the id for any other type. If the combo text is non-empty and differs
 * from that name, the style looked up by the combo text replaces the current one and an Operation
 * property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {
    final FormFieldCompo owner;

    NameModifyListener(FormFieldCompo c) {
        owner = c;
    }
    
	public void modifyText(ModifyEvent e) {
        String currentName = FormFieldCompo.getStyle(owner).getId();
        switch (owner.getLook().getModelComponentType()) {
            case INPUTTEXT:
            case PASSWORD:
            case TEXTAREA:
            case INPUTNUMBER:
                currentName = FormFieldCompo.getStyle(owner).getId();
                break;
            case INPUTDATE:
            case INPUTTIME:
            case INPUTDATETIME:
                currentName = FormFieldCompo.getStyle(owner).getLocaleName();
                break;
            default:
                break;
        }
        if (!currentName.equals(FormFieldCompo.getStyleCombo(owner).getText2()) && !FormFieldCompo.getStyleCombo(owner).getText2().equals("")) {
            FormFieldCompo.setStyle(owner, FormFieldCompo.getStyleByName(owner, FormFieldCompo.getStyleCombo(owner).getText2()));
            owner.firePropertyChange("Operation", null,
                    null);
        }
    }
}
