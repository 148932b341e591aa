/*
 * Edit command labelled "Duplicate" whose edited element must be a ScenarioNode. The constructor
 * keeps it in node, and execution does nothing and returns null rather than a CommandResult.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ScenarioNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public class DuplicateTransactionalCommand extends EditElementCommand{
	
	private ScenarioNode node;

	
	public DuplicateTransactionalCommand(EObject nodeAndEvent, IEditCommandRequest req) {
		super("Duplicate" //$NON-NLS-1$
				, nodeAndEvent,    req);
		// Throws ClassCastException when the element passed in is not a ScenarioNode.
		this.node = (ScenarioNode) nodeAndEvent;
	}
	
	@Override
	public CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return null;
	}
	

}
