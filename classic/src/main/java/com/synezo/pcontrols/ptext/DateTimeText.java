/*
 * Read-only text field that shows a date and time picked in a dialog. Releasing the right-hand
 * icon opens the dialog, preset from the current text when it parses as month/day/year
 * hours:minutes. A confirmed choice is stored twice: as the dialog's result string in the text,
 * and as the picker widget returned by getDateTime, which stays null until then.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.gui.dialogs.DateTimeDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.PComposite;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.DateTime;

public class DateTimeText extends PText {
    private DateTime dateTime = null;
    private static final DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    public DateTimeText(PComposite composite, int style) {
        super(composite, style);
    }

    @Override
    protected void createComposition() {
        super.createComposition();
        this.setEditable(false);
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        if (this.getEnabled()) {
            this.setRightImage(this.getTheme().getDateTimeImage());
        } else {
            this.setRightImage(this.getTheme().getDateTimeDisabledImage());
        }

    }

    @Override
    protected void performIconUpAction(MouseEvent event) {
        DateTimeDialog dialog;
        try {
            // Empty text, or text that does not match the format, throws ParseException, so the
            // dialog opens with no preset value.
            dialog = new DateTimeDialog(Application.getMainShell(), dateTimeFormat.parse(this.getText()));
        } catch (ParseException e) {
            dialog = new DateTimeDialog(Application.getMainShell());
        }

        dialog.openDialog();
        // A null picker means nothing was confirmed, so the previous text and widget are kept.
        if (dialog.getDateTimePicker() != null) {
            this.dateTime = dialog.getDateTimePicker();
            this.setText(dialog.getResult());
        }

    }

    public DateTime getDateTime() {
        return this.dateTime;
    }
}
