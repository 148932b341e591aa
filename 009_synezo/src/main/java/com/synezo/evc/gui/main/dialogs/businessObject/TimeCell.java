package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.main.dialogs.calendar.TimeDialogPane;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptable.TimeDialogCell;

/**
 * Record cell for time fields; editing opens a time picker dialog.
 */
class TimeCell extends TimeDialogCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;

    TimeCell(EditDataMasterDialogPane owner) {
        super();
        this.owner = owner;
    }

    public TemporalProvider createDialog() {
		return new TimeDialogPane();
	}
}
