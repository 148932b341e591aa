/*
 * Renames the scenario element behind a notation node to the name held in an InfoNodeStruct. The
 * destroy-command base only supplies the constructor that takes a request, and overriding
 * doExecuteWithResult runs this rename instead of the base destroy step.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener.InfoNodeStruct;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

class RenameActionDecisionNodeTransactionalCommand extends DestroyElementCommand {
	
	private NodeImpl node;
	private InfoNodeStruct infoNodeStruct;

	protected RenameActionDecisionNodeTransactionalCommand(NodeImpl node,
			DestroyElementRequest destroyElementRequest, InfoNodeStruct infoNodeStruct) {
		super(destroyElementRequest);
		this.node = node;
		this.infoNodeStruct = infoNodeStruct;
	}
	
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		
		((ScenarioNodeImpl)this.node.getElement()).setName(this.infoNodeStruct.getRenameName());
		return null;
	}
	
}
