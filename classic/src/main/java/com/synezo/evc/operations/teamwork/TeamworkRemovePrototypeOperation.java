/*
 * Asks the teamwork server through TeamworkService to delete a prototype. It returns 2 without a
 * call when unavailable. A non-null ErrorInfo is stored in usernote and gives -2 in both
 * resultCode and the return value, unlike the rename and invite operations, which copy the error's
 * own code.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkRemovePrototypeOperation extends AbstractTeamworkOperation {

	TeamworkItem prototype;
	
	public TeamworkRemovePrototypeOperation(TeamworkItem item) {
		// No project model is passed; the item alone identifies the prototype for the service
		// call.
		super(null);
		this.prototype = item;
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {
		
		resultCode = 0;
		
		if (!isAvailable()) return 2;
		
		ErrorInfo result = 
			TeamworkService.initJaxb().deletePrototype(prototype);
		
		if (result != null) {
			usernote = result;
			resultCode = -2;
			
			return -2;
		}
	
		return 0;
	}

	@Override
	public String getDescription() {
		return Messages2.getMessage("UsernoteTransferDialog.removePrototype");
	}

	@Override
	public String getName() {
		return "twDeletePrototype";
	}

	@Override
	public String getTitle() {
		return "twDeletePrototype";
	}
	
	@Override
	public boolean hasMetrics() {
		return true;
	}
}
