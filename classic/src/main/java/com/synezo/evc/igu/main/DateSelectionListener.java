/*
 * Opens a date picker for the start date field of a CheckTreeDialog and writes the picked date
 * back into that field.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.dialogs.DateDialog;

import java.text.ParseException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class DateSelectionListener extends SelectionAdapter {
    DateSelectionListener(final CheckTreeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        try {
            // Seeds the dialog with the field's current date when it parses with the dialog's date
            // format.
            final DateDialog dt = new DateDialog(Display.getDefault().getActiveShell(), CheckTreeDialog.getDateFormat().parse(CheckTreeDialog.startDateTextOf(this.owner).getText()));
            dt.open();

            if(dt.getPickedDate() != null) CheckTreeDialog.startDateTextOf(this.owner).setText(dt.getFormattedDate());
        }
        catch(final ParseException ex) {
            // When the field text does not parse, the dialog opens without a starting date.
            final DateDialog dt = new DateDialog(Display.getDefault().getActiveShell());
            dt.open();

            // When no date is picked, the field keeps its text.
            if(dt.getPickedDate() != null) CheckTreeDialog.startDateTextOf(this.owner).setText(dt.getFormattedDate());
        }
    }

    private final CheckTreeDialog owner;
}
