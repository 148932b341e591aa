/*
 * Read-only text field that shows a date picked in a dialog. Releasing the right-hand icon opens
 * the dialog, preset from the field's current text when that text parses. A confirmed choice is
 * written back twice: as the text, and as the picker widget that getDateTime returns. getDateTime
 * stays null until the first confirmed choice.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.gui.dialogs.DateDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.PComposite;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.DateTime;

public class DateText extends PText {
    private DateTime dateTime = null;
    private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public DateText(PComposite composite, int style) {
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
            this.setRightImage(this.getTheme().getDateImage());
        } else {
            this.setRightImage(this.getTheme().getDateDisabledImage());
        }

    }

    @Override
    protected void performIconUpAction(MouseEvent event) {
        DateDialog dialog;
        try {
            // The text is parsed with the shared month/day/year format. Empty or non-matching text
            // throws ParseException, and the dialog then opens without a preset date.
            dialog = new DateDialog(Application.getMainShell(), dateFormat.parse(this.getText()));
        } catch (ParseException e) {
            dialog = new DateDialog(Application.getMainShell());
        }

        dialog.openDialog();
        // A null selection means no date was confirmed, so the text and the stored widget keep
        // their previous values.
        if (dialog.getSelectedDateTime() != null) {
            this.dateTime = dialog.getSelectedDateTime();
            this.setText(dialog.getDateString());
        }

    }

    public DateTime getDateTime() {
        return this.dateTime;
    }
}
