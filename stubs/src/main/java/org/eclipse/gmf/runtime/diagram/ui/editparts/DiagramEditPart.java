/*
 * Stand-in for the GMF runtime's DiagramEditPart: the edit part of a diagram view, a freeform layer whose
 * children are created through its creation edit policy and placed by their bounds (XY layout edit policy).
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramEditPart extends GraphicalEditPart {

	public DiagramEditPart(View diagramView) {
		super(diagramView);
	}

	@Override
	protected IFigure createFigure() {
		FreeformLayer layer = new FreeformLayer();
		layer.setLayoutManager(new FreeformLayout());
		return layer;
	}

	@Override
	protected void createDefaultEditPolicies() {
		installEditPolicy(EditPolicyRoles.CREATION_ROLE, new CreationEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy());
	}

	public Diagram getDiagramView() {
		return (Diagram) getModel();
	}

	/** The edit parts of the diagram's edges that the viewer holds. */
	public List getConnections() {
		List<Object> result = new ArrayList<Object>();
		for (Object edge : getDiagramView().getEdges()) {
			Object part = getViewer().getEditPartRegistry().get(edge);
			if (part != null) {
				result.add(part);
			}
		}
		return result;
	}

	public List getPrimaryEditParts() {
		List<Object> result = new ArrayList<Object>();
		for (Object child : getChildren()) {
			if (child instanceof IPrimaryEditPart) {
				result.add(child);
			}
		}
		return result;
	}
}
