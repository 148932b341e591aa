/*
 * Creates an edge view between two views through the view service, as the GMF runtime stand-ins' graphical
 * node edit policy does, unless the diagram already has an edge for the element (the canonical policy may have
 * made it); the descriptor receives the edge.
 */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest.ViewDescriptor;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public class CreateEdgeViewCommand extends AbstractTransactionalCommand {

	private final IAdaptable elementAdapter;

	private final ViewDescriptor descriptor;

	private final View source;

	private final View target;

	public CreateEdgeViewCommand(TransactionalEditingDomain domain, IAdaptable elementAdapter, ViewDescriptor descriptor,
			View source, View target) {
		super(domain, "Create connection", null);
		this.elementAdapter = elementAdapter;
		this.descriptor = descriptor;
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean canExecute() {
		return source != null && target != null && descriptor != null;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		EObject element = elementAdapter == null ? null : elementAdapter.getAdapter(EObject.class);
		// The diagram's edges are searched for one already holding the element, and that edge is
		// returned without setting its source and target; GMF's CreateEdgeViewCommand creates a
		// new edge here.
		for (Object existing : source.getDiagram().getEdges()) {
			if (element != null && ((Edge) existing).getElement() == element) {
				descriptor.setView(new EObjectAdapter((Edge) existing));
				return CommandResult.newOKCommandResult(descriptor);
			}
		}
		Edge edge = ViewService.getInstance().createEdge(elementAdapter, source.getDiagram(),
				descriptor.getSemanticHint(), -1, true, descriptor.getPreferencesHint());
		if (edge == null) {
			return CommandResult.newErrorCommandResult("no view provider gives this connection");
		}
		edge.setSource(source);
		edge.setTarget(target);
		descriptor.setView(new EObjectAdapter(edge));
		return CommandResult.newOKCommandResult(descriptor);
	}
}
