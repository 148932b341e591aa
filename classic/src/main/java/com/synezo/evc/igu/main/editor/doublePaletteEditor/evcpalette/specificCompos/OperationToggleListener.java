/*
 * Flips the form field composite's editable flag on each selection and fires an "Operation" event
 * every time. The flag is toggled rather than read from the widget, so it tracks the widget only
 * if both start out matching.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OperationToggleListener implements SelectionListener {

    final FormFieldCompo owner;

    OperationToggleListener(FormFieldCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FormFieldCompo.setEditable(owner, !FormFieldCompo.isEditable(owner));
        owner.firePropertyChange("Operation", null, null);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
