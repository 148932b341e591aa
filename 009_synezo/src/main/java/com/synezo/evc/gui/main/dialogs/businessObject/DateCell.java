package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.main.dialogs.calendar.DateDialogPane;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptable.DateDialogCell;

/**
 * Record cell for date fields; editing opens a date picker dialog.
 */
class DateCell extends DateDialogCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;

    DateCell(EditDataMasterDialogPane owner) {
        super();
        this.owner = owner;
    }

    public TemporalProvider createDialog() {
		return new DateDialogPane();
	}
}
