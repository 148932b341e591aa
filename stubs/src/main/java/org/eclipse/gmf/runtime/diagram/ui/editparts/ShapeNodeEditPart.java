/*
 * Stand-in for the GMF runtime's ShapeNodeEditPart: the edit part of a node view, placed by its layout
 * constraint in its parent, connected through a chopbox anchor, dragged and resized through its primary
 * drag edit policy; a direct edit on it is handed on to its primary child (its name label).
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableEditPolicyEx;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Size;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ShapeNodeEditPart extends org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart
		implements NodeEditPart, IPrimaryEditPart {

	public ShapeNodeEditPart(View view) {
		super(view);
	}

	@Override
	protected IFigure createFigure() {
		return createNodeFigure();
	}

	protected NodeFigure createNodeFigure() {
		return new NodeFigure();
	}

	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy());
	}

	public EditPolicy getPrimaryDragEditPolicy() {
		return new ResizableEditPolicyEx();
	}

	@Override
	protected void performDirectEditRequest(Request request) {
		EditPart primary = getPrimaryChildEditPart();
		if (primary != null) {
			primary.performRequest(request);
		}
	}

	public Point getLocation() {
		EObject constraint = getNotationView() instanceof Node ? ((Node) getNotationView()).getLayoutConstraint() : null;
		return constraint instanceof Location
				? new Point(((Location) constraint).getX(), ((Location) constraint).getY()) : new Point();
	}

	public Dimension getSize() {
		EObject constraint = getNotationView() instanceof Node ? ((Node) getNotationView()).getLayoutConstraint() : null;
		return constraint instanceof Size
				? new Dimension(((Size) constraint).getWidth(), ((Size) constraint).getHeight()) : new Dimension(-1, -1);
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshBounds();
	}

	protected void refreshBounds() {
		if (getParent() instanceof GraphicalEditPart) {
			Rectangle bounds = new Rectangle(getLocation(), getSize());
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
		}
	}

	protected void refreshTransparency() {
		Object transparency = getStructuralFeatureValue(Properties.ID_FILLTRANSPARENCY);
		if (transparency instanceof Integer) {
			setTransparency((Integer) transparency);
		}
	}

	protected void setTransparency(int transparency) {
		// This stub only switches opacity, opaque for any value below 100, where GMF's node figure
		// draws the fill with that percentage of transparency; e.g. 50 gives a fully opaque fill
		// here.
		getFigure().setOpaque(transparency < 100);
		getFigure().repaint();
	}

	@Override
	protected List getModelSourceConnections() {
		return visibleEdges(getNotationView() == null ? null : getNotationView().getSourceEdges());
	}

	@Override
	protected List getModelTargetConnections() {
		return visibleEdges(getNotationView() == null ? null : getNotationView().getTargetEdges());
	}

	private static List visibleEdges(List edges) {
		List<Object> result = new ArrayList<Object>();
		if (edges != null) {
			for (Object edge : edges) {
				if (((View) edge).isVisible()) {
					result.add(edge);
				}
			}
		}
		return result;
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return new ChopboxAnchor(getFigure());
	}

	/**
	 * This stub returns a chopbox anchor and ignores the request's location, while GMF's
	 * ShapeNodeEditPart asks its node figure for an anchor at that point.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}
}
