/*
 * Operation command linked to a ModifyEventAction that runs its operation through OperationCommand
 * and always reports that no thumbnail is allowed.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

/** Command wrapper from modify event action
 * 
 *  @see ModifyEventAction
 */
class OperationCommandWrapper extends OperationCommand {

	OperationCommandWrapper(ModifyEventAction owner, Operation operation) {
		super(operation);
		this.owner = owner;
	}
	
	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	final ModifyEventAction owner;
}
