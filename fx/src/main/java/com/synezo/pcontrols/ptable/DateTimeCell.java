/*
 * Text-edit table cell whose editor is a DateTimeField bound to the cell's table view.
 * TextEditCell's constructor calls newEditor, and the editor receives whatever dialog getDialog
 * returns.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pdatetime.DateTimeField;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;

import javafx.util.StringConverter;

public class DateTimeCell<S, T> extends TextEditCell<S, T> {

    public DateTimeCell() {
        // A null converter makes TextEditCell use its pass-through converter.
        super(null);
    }

    public DateTimeCell(StringConverter<T> converter) {
        super(converter);
    }

    @Override
    public TemporalTextField newEditor() {
        TemporalTextField dateEdit = ControlFactory.createBoundNode(DateTimeField.class, this.tableViewProperty());
        dateEdit.setDialog(getDialog());
        return dateEdit;
    }
}
