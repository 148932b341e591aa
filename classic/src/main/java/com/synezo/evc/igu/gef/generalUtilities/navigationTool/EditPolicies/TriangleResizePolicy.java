/*
 * Edit policy for triangle shapes that handles dragging the triangle's top vertex. Ordinary
 * change-bounds feedback is suppressed. getCommand answers only move-bendpoint TypedRequests,
 * turning them into a MoveTriangleTopVertex command, and yields null for every other request.
 * During the same drag, showSourceFeedback reshapes a dotted TriangleFigure ghost so that it shows
 * the new apex percentage. Selection handles are placed on the "specialHandlersLayer" and exist
 * only for exact TriangleEditPart hosts in the main viewer. Feedback figures live on the "Scaled
 * Feedback Layer", which both addFeedback and removeFeedback go through.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.Commands.MoveTriangleTopVertex;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.TriangleEditPart;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TriangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.TriangleModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class TriangleResizePolicy extends ResizableEditPolicy {

	public int activeHandleIndex = -1;
	public int lastHandleIndex = -1;
	protected Figure feedbackFigure;
	protected int feedbackMargin = 1;

	/**
	 * Any leftover feedback figure is removed before the superclass deactivates, so no stale
	 * figure stays on the feedback layer.
	 */
	public void deactivate() {
		if (feedbackFigure != null) {
			removeFeedback(feedbackFigure);
			feedbackFigure = null;
		}
		super.deactivate();
	}

	/**
	 * Left empty, so moving or resizing the whole triangle through this policy draws no ghost
	 * outline.
	 */
	@Override
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
	}

	/**
	 * Returns a zero dimension unless the host is a RotatableFigure that is rotated. For a rotated
	 * host it applies the move and size deltas to the unrotated bounds and lets RotationGeometry
	 * turn the pair into a delta for the current angle. For example, unrotated bounds (0,0,100,50)
	 * with a move of (5,0) and a size delta of (10,0) give result bounds (5,0,110,50).
	 */
	protected Dimension getRotatedSizeDelta(ChangeBoundsRequest request) {
		Dimension delta = request.getSizeDelta();
		Point move = request.getMoveDelta();

		Dimension rotatedDelta = new Dimension();
		if (getHostFigure() instanceof RotatableFigure && ((RotatableFigure) getHostFigure()).isRotated()) {

			RotatableFigure rotatedHostFigure = (RotatableFigure) getHostFigure();

			EVCBounds originalBounds = GefHelpers.toEVCBounds(rotatedHostFigure.getUnrotatedBounds());

			EVCBounds resultBounds = new EVCBounds(originalBounds);
			resultBounds.x += move.x;
			resultBounds.y += move.y;
			resultBounds.width += delta.width;
			resultBounds.height += delta.height;

			EVCDimension newDelta = RotationGeometry.resizeDelta(originalBounds, resultBounds,
					rotatedHostFigure.getAngle());

			rotatedDelta.width = newDelta.width;
			rotatedDelta.height = newDelta.height;

		}
		return rotatedDelta;
	}

	@Override
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
		super.eraseChangeBoundsFeedback(request);
	}

	/**
	 * A TypedRequest with no edit parts falls back to the ResizableEditPolicy handling. Every
	 * non-bendpoint request yields null, so this host contributes no command for it.
	 */
	public Command getCommand(Request request) {
		if (request.getType().equals(RequestConstants.REQ_MOVE_BENDPOINT)
				&& request instanceof com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) {
			if (((com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) request)
					.getEditParts() == null) {
				return super.getCommand(request);
			}
			return createMoveBendpointCommand(
					(com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) request);
		}
		return null;
	}

	private Command createMoveBendpointCommand(
			com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest moveBendpointRequest) {
		return new MoveTriangleTopVertex(getHost().getModel(), moveBendpointRequest);
	}

	/**
	 * Existing handles are removed first so that repeated calls do not stack duplicates. This
	 * method and removeSelectionHandles must use the same layer name.
	 */
	protected void addSelectionHandles() {

		removeSelectionHandles();

		IFigure layer = getLayer("specialHandlersLayer");

		handles = createSelectionHandles();

		for (int i = 0; i < handles.size(); i++) {
			layer.add((IFigure) handles.get(i));
		}
	}

	protected void removeSelectionHandles() {
		if (handles == null) {
			return;
		}
		IFigure layer = getLayer("specialHandlersLayer");
		for (int i = 0; i < handles.size(); i++) {
			layer.remove((IFigure) handles.get(i));
		}
		handles = null;
	}

	/**
	 * The test is exact class equality, so a subclass of TriangleEditPart gets no link handle, and
	 * outside the main viewer the list is empty.
	 */
	protected List createSelectionHandles() {
		EditPart editPart = getHost();

		ArrayList returnList = new ArrayList<>();

		if (editPart.getClass().equals(TriangleEditPart.class) && isMainViewer()) {
			HandleFactory.addLinkHandle((GraphicalEditPart) getHost(), returnList, getHost().getDragTracker(null));
		}

		return returnList;
	}

	private boolean isMainViewer() {
		if (getHost().getViewer() instanceof NavigationViewer
				&& ((NavigationViewer) getHost().getViewer()).getMode() == ViewerKind.MAIN) {
			return true;
		}
		return false;
	}

	/**
	 * Only selection and "REQ-MARQUEE" requests target the host. Every other request type returns
	 * null.
	 */
	@Override
	public EditPart getTargetEditPart(Request request) {
		if (!(REQ_SELECTION.equals(request.getType()) || "REQ-MARQUEE".equals(request.getType()))) {
			return null;
		}
		return getHost();
	}

	/**
	 * The apex percentage is cast to int, which truncates it (37.9 becomes 37). The bounds come
	 * from getInitialFeedbackBounds, and showMoveBendpointFeedback later casts this figure back to
	 * TriangleFigure.
	 */
	protected IFigure createDragSourceFeedbackFigure() {

		TriangleFigure feedback = new TriangleFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(feedback);
		feedback.setLineStyle(Graphics.LINE_DOT);
		feedback.setForegroundColor(ColorConstants.black);
		feedback.setBounds(getInitialFeedbackBounds());

		feedback.setPercentage((int) ((TriangleModel) getHost().getModel()).getApexPercent());

		addFeedback(feedback);
		return feedback;
	}

	/**
	 * Overridden so that feedback is added to the "Scaled Feedback Layer" instead of the default
	 * layer.
	 */
	protected IFigure getFeedbackLayer() {
		return getLayer("Scaled Feedback Layer");
	}

	/**
	 * Clears the feedback.
	 *
	 * @param request
	 *            the request
	 */
	public void clearFeedback(Request request) {
		if (feedbackFigure != null) {
			removeFeedback(feedbackFigure);
		}
		feedbackFigure = null;
	}

	/**
	 * Removes the figure only if it is a child of the feedback layer, so removing a figure that
	 * was never added, or was already removed, does nothing.
	 */
	protected void removeFeedback(IFigure figure) {
		if (getFeedbackLayer().getChildren().contains(figure)) {
			super.removeFeedback(figure);
		}
	}

	@Override
	public void showSourceFeedback(Request request) {
		super.showSourceFeedback(request);
		if (request.getType().equals(RequestConstants.REQ_MOVE_BENDPOINT)
				&& (request instanceof com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest)) {
			showMoveBendpointFeedback(
					(com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) request);
		}
	}

	/**
	 * Computes the new apex percentage as (current apex x + horizontal drag) * 100 / width, with
	 * every value in the feedback figure's coordinates. For example, a width of 200 and an apex at
	 * 25% put the apex at x=50, and a drag of 20 gives (70*100)/200 = 35. The width is clamped to
	 * at least 1 to avoid dividing by zero, but only after the apex x has been computed. The
	 * feedback's bounds and rotation are updated only for a RotatableFigure host. Otherwise the
	 * ghost keeps its initial bounds.
	 */
	protected void showMoveBendpointFeedback(
			com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest request) {
		IFigure feedback = getDragSourceFeedbackFigure();

		TriangleFigure triangle = ((TriangleFigure) feedback);
		Integer xTopVertex = (int) ((TriangleModel) getHost().getModel()).getApexPercent();
		Double savedPosition = xTopVertex.intValue() / 100.0;

		PrecisionRectangle newBounds = new PrecisionRectangle(getHostFigure().getBounds().getCopy());

		if (getHostFigure() instanceof RotatableFigure) {
			newBounds = new PrecisionRectangle(((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy());
		}
		getHostFigure().translateToAbsolute(newBounds);
		feedback.translateToRelative(newBounds);

		Integer x = ((int) (newBounds.width * savedPosition));

		Point p = request.getMoveDelta().getCopy();
		getHostFigure().translateToAbsolute(p);
		feedback.translateToRelative(p);
		if (newBounds.width <= 1) {
			newBounds.width = 1;
		}
		triangle.setPercentage(((int) ((x + p.x) * 100.0f) / newBounds.width));

		if (getHostFigure() instanceof RotatableFigure) {
			if (newBounds.height <= 1) {
				newBounds.height = 1;
			}
			feedback.setBounds(newBounds);
			if (getHostFigure() instanceof RotatableFigure) {
				((TranslucentFigure) feedback).setRotation(newBounds,
						((RotatableFigure) getHostFigure()).getAngle());
			}

		}

		feedback.repaint();
		feedback.validate();
	}

	/**
	 * For move-bendpoint TypedRequests it also runs the change-bounds erase path, and then it
	 * calls the superclass in every case.
	 */
	public void eraseSourceFeedback(Request request) {

		if (REQ_MOVE_BENDPOINT.equals(request.getType())
				&& (request instanceof com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest)) {
			eraseChangeBoundsFeedback((com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) request);
		}
		super.eraseSourceFeedback(request);

	}

}
