/*
 * Table cell for record values of a date field; getDialog supplies a new DateDialogPane as the
 * TemporalProvider each time it is called.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.main.dialogs.calendar.DateDialogPane;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptable.DateTableCell;

class DateCell extends DateTableCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;

    DateCell(EditDataMasterDialogPane owner) {
        super();
        this.owner = owner;
    }

    public TemporalProvider getDialog() {
		return new DateDialogPane();
	}
}
