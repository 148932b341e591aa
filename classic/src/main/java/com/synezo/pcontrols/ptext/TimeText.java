/*
 * Read-only text field that shows a time picked in a dialog. Releasing the right-hand icon opens
 * the dialog, preset from the current text when it parses as hours:minutes. A confirmed choice is
 * stored twice: as the dialog's result string in the text, and as the picker widget returned by
 * getTime, which stays null until then.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.gui.dialogs.TimeDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.PComposite;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.DateTime;

public class TimeText extends PText {
    private DateTime time = null;
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public TimeText(PComposite composite, int style) {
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
            this.setRightImage(this.getTheme().getTimeImage());
        } else {
            this.setRightImage(this.getTheme().getTimeDisabledImage());
        }

    }

    @Override
    protected void performIconUpAction(MouseEvent event) {
        TimeDialog dialog;
        try {
            // Empty or non-matching text throws ParseException, so the dialog opens without a
            // preset time.
            dialog = new TimeDialog(Application.getMainShell(), timeFormat.parse(this.getText()));
        } catch (ParseException e) {
            dialog = new TimeDialog(Application.getMainShell());
        }

        dialog.openDialog();
        // Both the picker and the result must be non-null; otherwise the previous text and widget
        // are kept.
        if (dialog.getTimePicker() != null && dialog.getResult() != null) {
            this.time = dialog.getTimePicker();
            this.setText(dialog.getResult());
        }

    }

    public DateTime getTime() {
        return this.time;
    }
}
