/*
 * Handles a button press on a form field by opening a date-only picker. The picker is preset with
 * the field's current text when that text parses with the shared date format. A picked date is
 * written back through getFormattedDate. The finally block always copies the text into the default
 * value and fires an Operation change, even after a cancel.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.dialogs.DateDialog;

import java.text.ParseException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

class TextParseDialogAdapter extends SelectionAdapter {
    final FormFieldCompo owner;

    TextParseDialogAdapter(FormFieldCompo owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        try {
            DateDialog dlg = new DateDialog(Display.getDefault().getActiveShell(), 
                    ( FormFieldCompo.getDateFormat().parse( ( ( Text ) FormFieldCompo.getValueControl(owner)).getText() ) )
                                       );
            dlg.open();
            if (dlg.getPickedDate() != null) {
                ( ( Text ) FormFieldCompo.getValueControl(owner)).setText(dlg.getFormattedDate());
            }
        } catch (ParseException e1) {
            // Reached when the field text does not parse, for example when it is empty, so the
            // picker opens with no preset date.
            DateDialog dlg = new DateDialog(Display.getDefault().getActiveShell());
            dlg.open();
            if (dlg.getPickedDate() != null) {
                ( ( Text ) FormFieldCompo.getValueControl(owner)).setText(dlg.getFormattedDate());
            }
        }
        finally{
            FormFieldCompo.setDefaultValue(owner, ( ( Text ) FormFieldCompo.getValueControl(owner)).getText());
            owner.firePropertyChange("Operation", null, null);           
        }

    }
}
