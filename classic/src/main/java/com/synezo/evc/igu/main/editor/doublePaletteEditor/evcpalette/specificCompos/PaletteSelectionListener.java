/*
 * Opens the attribute dialog on the category's look when its control is selected. Only an OK close
 * with reported changes copies the dialog's values and item class name into the category and fires
 * an Operation change. A cancel or an unchanged OK leaves the category untouched, and default
 * selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.dialogs.DialogController;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

/**
 * Listener that opens the attribute dialog of the category composite and
 * applies the values chosen in it.
 */
class PaletteSelectionListener implements SelectionListener{
    final CategoryCompo owner;

    PaletteSelectionListener(CategoryCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        DialogController dlg = new DialogController(Display.getDefault().getActiveShell(), CategoryCompo.getLook(owner));

        
        int code=dlg.open();
        if (
        		(code==Dialog.OK) && (dlg.hasChanges())
               ) {
            CategoryCompo.setAttributeNames(owner, dlg.getValues());
            CategoryCompo.setAttributeType(owner, dlg.getItemClassName());
            owner.firePropertyChange("Operation", null, null);
        }
    }
}
