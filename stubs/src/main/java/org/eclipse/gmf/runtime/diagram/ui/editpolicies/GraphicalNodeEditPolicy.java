/*
 * Stand-in for the GMF runtime's GraphicalNodeEditPolicy: completes connection requests on a node. A request for
 * a new relationship gets it created by the target's semantic edit policy (through an edit command request
 * wrapper) and then its edge view; a request for a view of an existing relationship creates the edge view only.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

import org.eclipse.gmf.runtime.diagram.ui.commands.CreateEdgeViewCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;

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
		return null;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		return null;
	}
}
