/*
 * Stand-in for the GMF runtime's CreationEditPolicy: answers create requests for a container view. For a view of
 * a new element it first gets the element created (by the host's semantic edit policy through an edit command
 * request wrapper, or by a plain create command), then creates the node views through the view service and sets
 * them on the request's descriptors.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest.ViewAndElementDescriptor;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Builds one compound command. When the request also asks for an element, that element's creation
 * comes first, then a transactional command that creates each descriptor's node view and fails if
 * the view service gives none. A missing semantic command makes the whole request give null.
 */
public class CreationEditPolicy extends AbstractEditPolicy {

	@Override
	public boolean understandsRequest(Request request) {
		// Only create requests are understood here, while GMF's policy also answers add requests
		// by reparenting views.
		return RequestConstants.REQ_CREATE.equals(request.getType()) && request instanceof CreateViewRequest;
	}

	@Override
	public Command getCommand(Request request) {
		if (!understandsRequest(request)) {
			return null;
		}
		CompoundCommand command = new CompoundCommand();
		if (request instanceof CreateViewAndElementRequest) {
			Command semantic = getCreateElementCommand((CreateViewAndElementRequest) request);
			if (semantic == null) {
				return null;
			}
			command.add(semantic);
		}
		command.add(new ICommandProxy(new CreateNodeViewsCommand((CreateViewRequest) request)));
		return command.unwrap();
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		return RequestConstants.REQ_CREATE.equals(request.getType()) ? getHost() : null;
	}

	protected IGraphicalEditPart host() {
		return (IGraphicalEditPart) getHost();
	}

	protected Command getCreateElementCommand(CreateViewAndElementRequest request) {
		ViewAndElementDescriptor descriptor = request.getViewAndElementDescriptor();
		CreateElementRequest createRequest = new CreateElementRequest(host().getEditingDomain(),
				host().resolveSemanticElement(), descriptor.getElementType());
		if (request.getExtendedData() != null) {
			for (Object key : request.getExtendedData().keySet()) {
				createRequest.setParameter(String.valueOf(key), request.getExtendedData().get(key));
			}
		}
		descriptor.setCreateElementRequest(createRequest);
		Command semantic = null;
		EditPolicy semanticPolicy = getHost().getEditPolicy(EditPolicyRoles.SEMANTIC_ROLE);
		if (semanticPolicy != null) {
			semantic = semanticPolicy.getCommand(new EditCommandRequestWrapper(createRequest, request.getExtendedData()));
		}
		return semantic != null ? semantic : new ICommandProxy(new CreateElementCommand(createRequest));
	}

	/** Creates a node view in the host's view for each descriptor and sets it on the descriptor. */
	private class CreateNodeViewsCommand extends AbstractTransactionalCommand {

		private final CreateViewRequest request;

		CreateNodeViewsCommand(CreateViewRequest request) {
			super(host().getEditingDomain(), "Create view", null);
			this.request = request;
		}

		@Override
		protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
			View container = host().getNotationView();
			for (Object next : request.getViewDescriptors()) {
				CreateViewRequest.ViewDescriptor descriptor = (CreateViewRequest.ViewDescriptor) next;
				IAdaptable element = descriptor.getElementAdapter();
				if (descriptor instanceof ViewAndElementDescriptor) {
					Object created = ((ViewAndElementDescriptor) descriptor).getElementAdapterTarget(EObject.class);
					element = created == null ? null : new EObjectAdapter((EObject) created);
				}
				View view = ViewService.getInstance().createNode(element, container, descriptor.getSemanticHint(), -1,
						true, descriptor.getPreferencesHint());
				if (view == null) {
					return CommandResult.newErrorCommandResult("no view provider gives this node");
				}
				descriptor.setView(new EObjectAdapter(view));
			}
			return CommandResult.newOKCommandResult(request.getNewObject());
		}
	}
}
