/*
 * When the from-date control is selected, opens a DateDialog seeded with the date parsed from the
 * owner's from-date field, and writes the picked date back in the dialog's format.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.dialogs.DateDialog;

import java.text.ParseException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * DateSelection listener to control the change date event.
 */
class DateSelectionAdapter extends SelectionAdapter {

    DateSelectionAdapter(CommentsTab ct) {
        owner = ct;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void widgetSelected(SelectionEvent e) {
        // If the field text does not parse with the tab's date format, for example when it is
        // empty, the dialog opens with no starting date. In both paths the field changes only when
        // the dialog returns a picked date.
        try {

            DateDialog dateDialog = new DateDialog(
                    Display.getDefault().getActiveShell(), CommentsTab
                            .getDateFormat().parse(
                                    CommentsTab.getFromDateField(owner).getText()));
            dateDialog.open();

            if (dateDialog.getPickedDate() != null) {
                CommentsTab.getFromDateField(owner).setText(dateDialog
                        .getFormattedDate());
            }

        } catch (ParseException ede) {

            DateDialog dateDialog = new DateDialog(
                    Display.getDefault().getActiveShell());
            dateDialog.open();
            if (dateDialog.getPickedDate() != null) {

                CommentsTab.getFromDateField(owner).setText(dateDialog
                        .getFormattedDate());

            }

        }

    }
    
    private final CommentsTab owner;
}
