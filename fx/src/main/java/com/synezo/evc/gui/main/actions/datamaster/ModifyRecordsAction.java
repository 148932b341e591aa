package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.BusinessObject;

/**
 * A variant of the modify data-master action that opens the data-master's records view.
 */
public class ModifyRecordsAction extends ModifyDataMasterAction{

	
	public ModifyRecordsAction(BusinessObject dataMaster) {
		super(dataMaster);
		// Makes run() send VIEW_RECORDS as true, so the records view opens.
		super.viewRecords = true;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ModifyRecordsAction.name");
	}
	
}
