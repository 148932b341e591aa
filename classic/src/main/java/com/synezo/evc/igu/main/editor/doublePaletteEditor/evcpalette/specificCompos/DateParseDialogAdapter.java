/*
 * Handles a button press on a form field by opening a date and time picker. The picker is preset
 * with the field's current text when that text parses with the shared date format. A picked date
 * overwrites the field's text. In every case the finally block copies the text into the default
 * value and fires an Operation change, even when the dialog was cancelled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.dialogs.DateTimeDialog;

import java.text.ParseException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

class DateParseDialogAdapter extends SelectionAdapter {
    final FormFieldCompo owner;

    DateParseDialogAdapter(FormFieldCompo owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        try {
            DateTimeDialog dlg = new DateTimeDialog(Display.getDefault().getActiveShell(), 
                    ( FormFieldCompo.getDateFormat().parse( ( ( Text ) FormFieldCompo.getValueControl(owner)).getText() ) )
                                       );
            dlg.open();
            if (dlg.getPickedDate() != null) {
                ( ( Text ) FormFieldCompo.getValueControl(owner)).setText(dlg.getDateTimeText());
            }
        } catch (ParseException e1) {
            // Reached when the text does not parse, for example an empty field, so the picker
            // opens with no preset date.
            DateTimeDialog dlg = new DateTimeDialog(Display.getDefault().getActiveShell());
            dlg.open();
            if (dlg.getPickedDate() != null) {
                ( ( Text ) FormFieldCompo.getValueControl(owner)).setText(dlg.getDateTimeText());
            }
        }
        finally{
            FormFieldCompo.setDefaultValue(owner, ( ( Text ) FormFieldCompo.getValueControl(owner)).getText());
            owner.firePropertyChange("Operation", null, null);
        }

    }
}
