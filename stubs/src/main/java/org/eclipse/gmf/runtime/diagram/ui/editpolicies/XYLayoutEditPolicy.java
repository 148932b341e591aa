/*
 * Stand-in for the GMF runtime's XYLayoutEditPolicy: moves and resizes node views by setting their bounds,
 * and gives each child its primary drag edit policy.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;

public class XYLayoutEditPolicy extends org.eclipse.gef.editpolicies.XYLayoutEditPolicy {

	private static final int VIEW_OFFSET = 10;

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		if (!(child instanceof IGraphicalEditPart) || !(constraint instanceof Rectangle)) {
			return null;
		}
		IGraphicalEditPart part = (IGraphicalEditPart) child;
		return new ICommandProxy(new SetBoundsCommand(part.getEditingDomain(), "Set bounds",
				new EObjectAdapter(part.getNotationView()), (Rectangle) constraint));
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		if (child instanceof ShapeNodeEditPart) {
			return ((ShapeNodeEditPart) child).getPrimaryDragEditPolicy();
		}
		return new ResizableEditPolicyEx();
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	/** The bounds of one of the request's views: each view after the first is moved down and right, so none hides another. */
	protected Rectangle getBoundsOffest(CreateViewRequest request, Rectangle bounds, CreateViewRequest.ViewDescriptor descriptor) {
		int index = Math.max(0, request.getViewDescriptors().indexOf(descriptor));
		return bounds.getCopy().translate(index * VIEW_OFFSET, index * VIEW_OFFSET);
	}

	/** The command with the attachment of the views to ruler guides; these rulers hold no guides, so the command as given. */
	protected Command chainGuideAttachmentCommands(Request request, Command command) {
		return command;
	}

	protected IFigure createSizeOnDropFeedback(CreateRequest request) {
		IFigure feedback = new RectangleFigure();
		addFeedback(feedback);
		return feedback;
	}
}
