/*
 * Table cell for record values of a date-time field; getDialog supplies a new DateTimeDialogPane
 * as the TemporalProvider each time it is called.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.main.dialogs.calendar.DateTimeDialogPane;
import com.synezo.pcontrols.pdialog.TemporalProvider;

class DateTimeCell extends com.synezo.pcontrols.ptable.DateTimeCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;

    DateTimeCell(EditDataMasterDialogPane owner) {
        super();
        this.owner = owner;
    }

    public TemporalProvider getDialog() {
		return new DateTimeDialogPane();
	}
}
