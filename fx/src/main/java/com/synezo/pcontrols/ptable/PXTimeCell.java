/*
 * Text-edit table cell whose editor is a PXTime field bound to the cell's table view.
 * TextEditCell's constructor calls newEditor, and the editor receives whatever dialog getDialog
 * returns.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;
import com.synezo.pcontrols.ptext.ptime.PXTime;

import javafx.util.StringConverter;

public class PXTimeCell<S, T> extends TextEditCell<S, T> {

    public PXTimeCell() {
        // A null converter makes TextEditCell use its pass-through converter.
        super(null);
    }

    public PXTimeCell(StringConverter<T> converter) {
        super(converter);
    }

    @Override
    public TemporalTextField newEditor() {
        TemporalTextField temporalTextField =  ControlFactory.createBoundNode(PXTime.class, this.tableViewProperty());
        temporalTextField.setDialog(getDialog());
        return temporalTextField;
    }
}
