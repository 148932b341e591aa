/*
 * Table cell for record values of a time field; getDialog supplies a new TimeDialogPane as the
 * TemporalProvider each time it is called.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.main.dialogs.calendar.TimeDialogPane;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptable.PXTimeCell;

class TimeCell extends PXTimeCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;

    TimeCell(EditDataMasterDialogPane owner) {
        super();
        this.owner = owner;
    }

    public TemporalProvider getDialog() {
		return new TimeDialogPane();
	}
}
