/*
 * Table cell whose editor is a date field made through ControlFactory and bound to the cell's
 * table view property; both constructors pass the converter, or null, on to TextEditCell.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;

import javafx.util.StringConverter;

/**
 * <p>
 * A table cell that edits its value with a date field.
 */
public class DateTableCell<S,T> extends TextEditCell<S, T> {

    public DateTableCell() {
        super(null);
    }

    public DateTableCell(StringConverter<T> converter) {
        super(converter);
    }

    /** {@inheritDoc} */
    @Override
    public TemporalTextField newEditor() {
        TemporalTextField field = ControlFactory.createBoundNode(DateField.class, tableViewProperty());

        // The field is handed the cell's dialog before it is returned as the editor.
        field.setDialog(getDialog());
        return field;
    }
}
