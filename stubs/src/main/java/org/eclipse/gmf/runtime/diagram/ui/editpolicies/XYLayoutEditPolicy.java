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
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;

public class XYLayoutEditPolicy extends org.eclipse.gef.editpolicies.XYLayoutEditPolicy {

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

	protected IFigure createSizeOnDropFeedback(CreateRequest request) {
		IFigure feedback = new RectangleFigure();
		addFeedback(feedback);
		return feedback;
	}
}
