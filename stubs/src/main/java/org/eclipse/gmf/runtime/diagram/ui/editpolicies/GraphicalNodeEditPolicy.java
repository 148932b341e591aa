/*
 * Stand-in for the GMF runtime's GraphicalNodeEditPolicy: completes connection requests on a node. A request for
 * a new relationship gets it created by the target's semantic edit policy (through an edit command request
 * wrapper) and then its edge view; a request for a view of an existing relationship creates the edge view only.
 * Reconnecting moves the relationship's end the same way, then the edge view's end.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.CreateEdgeViewCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The create step only stores an empty start command on the request. The complete step, run on the
 * target host, joins the source and target notation views with a CreateEdgeViewCommand; for a new
 * relationship it puts the target's semantic command first and gives null when there is none.
 * Reconnecting an edge that has an element likewise needs the host's semantic command before the
 * edge view's end is reset in a transaction. An edge without an element just has its view end
 * moved.
 */
public class GraphicalNodeEditPolicy extends org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy {

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		if (!(request instanceof CreateConnectionViewRequest)) {
			return null;
		}
		Command start = new Command() {
		};
		request.setStartCommand(start);
		return start;
	}

	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		if (!(request instanceof CreateConnectionViewRequest) || !(request.getSourceEditPart() instanceof IGraphicalEditPart)) {
			return null;
		}
		IGraphicalEditPart source = (IGraphicalEditPart) request.getSourceEditPart();
		IGraphicalEditPart target = (IGraphicalEditPart) getHost();
		CreateConnectionViewRequest viewRequest = (CreateConnectionViewRequest) request;
		CompoundCommand command = new CompoundCommand();
		if (request instanceof CreateConnectionViewAndElementRequest) {
			CreateConnectionViewAndElementRequest elementRequest = (CreateConnectionViewAndElementRequest) request;
			CreateRelationshipRequest relationship = new CreateRelationshipRequest(target.getEditingDomain(), null,
					source.resolveSemanticElement(), target.resolveSemanticElement(), elementRequest.getElementType());
			elementRequest.setCreateRelationshipRequest(relationship);
			EditPolicy semanticPolicy = target.getEditPolicy(EditPolicyRoles.SEMANTIC_ROLE);
			Command semantic = semanticPolicy == null ? null
					: semanticPolicy.getCommand(new EditCommandRequestWrapper(relationship, request.getExtendedData()));
			if (semantic == null) {
				return null;
			}
			command.add(semantic);
			command.add(new ICommandProxy(new CreateEdgeViewCommand(target.getEditingDomain(),
					elementRequest.getRelationshipAdapter(), viewRequest.getConnectionViewDescriptor(),
					source.getNotationView(), target.getNotationView())));
		} else {
			command.add(new ICommandProxy(new CreateEdgeViewCommand(target.getEditingDomain(),
					viewRequest.getConnectionViewDescriptor().getElementAdapter(), viewRequest.getConnectionViewDescriptor(),
					source.getNotationView(), target.getNotationView())));
		}
		return command.unwrap();
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		return getReconnectCommand(request, ReorientRelationshipRequest.REORIENT_SOURCE);
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		return getReconnectCommand(request, ReorientRelationshipRequest.REORIENT_TARGET);
	}

	/**
	 * Moves one end of a connection to the host: the relationship's end through the host's semantic edit policy,
	 * then the edge view's end.
	 */
	protected Command getReconnectCommand(ReconnectRequest request, final int direction) {
		if (!(request.getConnectionEditPart() instanceof IGraphicalEditPart)) {
			return null;
		}
		IGraphicalEditPart connection = (IGraphicalEditPart) request.getConnectionEditPart();
		final Edge edge = (Edge) connection.getNotationView();
		final View newEnd = ((IGraphicalEditPart) getHost()).getNotationView();
		if (edge == null || newEnd == null) {
			return null;
		}
		View oldEnd = direction == ReorientRelationshipRequest.REORIENT_SOURCE ? edge.getSource() : edge.getTarget();
		CompoundCommand command = new CompoundCommand();
		if (edge.getElement() != null) {
			ReorientRelationshipRequest reorient = new ReorientRelationshipRequest(connection.getEditingDomain(),
					edge.getElement(), newEnd.getElement(), oldEnd == null ? null : oldEnd.getElement(), direction);
			EditPolicy semanticPolicy = getHost().getEditPolicy(EditPolicyRoles.SEMANTIC_ROLE);
			Command semantic = semanticPolicy == null ? null
					: semanticPolicy.getCommand(new EditCommandRequestWrapper(reorient, request.getExtendedData()));
			if (semantic == null) {
				return null;
			}
			command.add(semantic);
		}
		command.add(new ICommandProxy(new AbstractTransactionalCommand(connection.getEditingDomain(), "Reconnect", null) {
			@Override
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				if (direction == ReorientRelationshipRequest.REORIENT_SOURCE) {
					edge.setSource(newEnd);
				} else {
					edge.setTarget(newEnd);
				}
				return CommandResult.newOKCommandResult();
			}
		}));
		return command.unwrap();
	}
}
