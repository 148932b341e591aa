/*
 * Assigns the rename value from saved node information to the model element behind a diagram node.
 * The request only goes to the destroy-element superclass, and execution deletes nothing.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

// Transactional command that renames a page node according to the saved information
class RenameNodeTransactionalCommand extends DestroyElementCommand {
	private NodeImpl node;
	/**
	 * Supplies the new name when the command runs, not when it is built, so its rename value is
	 * read at execution time.
	 */
	private DeleteActionsListener.InfoNodeStruct info;

	protected RenameNodeTransactionalCommand(
			RenamePageNodeCommand infoNodeStruct, NodeImpl node, DestroyElementRequest request, DeleteActionsListener.InfoNodeStruct info) {

			super(request);
			this.node = node;
			this.info = info;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
		// Throws ClassCastException when the node's element is not a ScenarioNodeImpl.
		ScenarioNodeImpl nodeElement = (ScenarioNodeImpl) node.getElement();
		nodeElement.setName(info.getRenameName());
		return null;
	}
}
