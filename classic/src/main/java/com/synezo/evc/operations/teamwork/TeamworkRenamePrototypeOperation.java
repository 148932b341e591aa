/*
 * Renames a teamwork prototype on the server by changing the item's name and sending the item
 * through TeamworkService. On an error the failure is logged, the error goes to usernote, its code
 * goes to resultCode and -2 is returned. It returns 2 without a call when unavailable.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.MessageFormat;
import java.util.List;

public class TeamworkRenamePrototypeOperation extends AbstractTeamworkOperation {

	private TeamworkItem prototype;
	private String newName;
	private String oldName;
	
	public TeamworkRenamePrototypeOperation(TeamworkItem item, String newName) {
		super(null);
		this.prototype = item;
		this.newName = newName;
		// Captured at construction, so getDescription shows the name the item had when the
		// operation was created, even after a successful rename; for example "Old" and "New" stay
		// in that order.
		this.oldName = item.getName();
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {

		resultCode = 0;
		
		if (!isAvailable()) return 2;
		
		// The item is renamed before the call and gets its previous name back if the server
		// rejects the change.
		String previousName = prototype.getName();
		// Must happen before the service call, because the call receives the item itself rather
		// than the new name.
		prototype.setName(newName);
		
		ErrorInfo result = 
			TeamworkService.initJaxb().renamePrototype(prototype);
		
		if (result != null) {
			GefUtilities.prototyperLogger.error("Could not rename TW prototype");
			prototype.setName(previousName);

			usernote = result;
			resultCode = result.getCode();
			
			return -2;
		}
		
		return 0;
	}

	@Override
	public String getDescription() {
		String descriptionMessage = "";
		descriptionMessage = Messages2.getMessage("UsernoteTransferDialog.rename");
		MessageFormat messageFormat = new MessageFormat(descriptionMessage);
		// The old name fills the message's first placeholder and the new name the second.
		return messageFormat.format(new Object[] {oldName, newName });
	}

	@Override
	public String getName() {
		return "twRenamePrototype";
	}

	@Override
	public String getTitle() {
		return "twRenamePrototype";
	}
	
	@Override
	public boolean hasMetrics() {
		return true;
	}
}
