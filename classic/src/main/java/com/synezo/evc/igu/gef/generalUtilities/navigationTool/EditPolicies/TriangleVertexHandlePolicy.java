/*
 * Drag tracker for the triangle's top-vertex handle that limits the drag to horizontal movement.
 * Its source request is a move-bendpoint TypedRequest. updateSourceRequest turns the mouse delta
 * into an x-only move, clamped so that the apex stays between the left and right edges of the
 * owner's unrotated bounds. getCommand collects one command from each selected part that is not
 * fully locked, excluding group parents. The commands are executed through
 * Application.commandStack, and the inherited executeCommand runs only if that stack accepts the
 * command. Both handle locations are placed at the apex x computed from the model's percentage.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.graphics.Cursor;

public class TriangleVertexHandlePolicy extends NavigationResizeTracker {

	private GraphicalEditPart trackedPart;

	public TriangleVertexHandlePolicy(GraphicalEditPart owner, int handleDirection) {
		super(owner, handleDirection);
		this.trackedPart = owner;
	}

	/**
	 * The cursor direction is rotated with the owner figure, so the arrow follows the triangle's
	 * on-screen orientation.
	 */
	protected Cursor getDefaultCursor() {

		return SharedCursors
				.getDirectionalCursor(
						RotationGeometry.rotateDirection(this.getOwner().getFigure(), this.getResizeDirection()),
						getTargetEditPart().getFigure().isMirrored());
	}

	/**
	 * A part whose lock type is ALL cannot start a vertex drag. Any weaker lock still lets the
	 * drag begin.
	 */
	protected boolean handleDragStarted() {
		if (isLocked(trackedPart)) {
			return false;
		}
		return super.handleDragStarted();
	}

	/**
	 * Every transition is accepted: the state is set to j without checking the current state i.
	 */
	protected boolean stateTransition(int i, int j) {
		setState(j);
		return true;
	}

	@Override
	protected boolean isLocked(EditPart editPart) {
		if (editPart instanceof FormEditPart) {
			if (((FormEditPart) editPart).getLockedType2() == LockType.ALL) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	protected boolean isBlockedForDirection(EditPart part, int direction) {
		return false;
	}

	/**
	 * isBlockedForDirection is false for every part here, so only the lock test filters the
	 * selection.
	 */
	private List getMovableSelectedParts() {
		List allParts = new ArrayList<EditPart>();

		for (Object editPart : getCurrentViewer().getSelectedEditParts()) {
			if (!isLocked((EditPart) editPart)
					&& !isBlockedForDirection((EditPart) editPart, getResizeDirection())) {
				allParts.add(editPart);
			}
		}
		return EditPartGroupUtils.excludeGroupParents(allParts);
	}

	protected List createOperationSet() {
		return new ArrayList(getMovableSelectedParts());
	}

	/**
	 * unwrap turns a single collected command into that command itself. If the operation set is
	 * empty, the superclass supplies the command.
	 */
	@Override
	public Command getCommand() {
		List operation = getOperationSet();
		if (operation.size() > 0) {
			CompoundCommand cc = new CompoundCommand();
			cc.setDebugLabel("Vertex Handle Tracker");
			for (int i = 0; i < operation.size(); i++) {
				EditPart editPart = (EditPart) operation.get(i);
				cc.add(editPart.getCommand(getSourceRequest()));
			}
			return cc.unwrap();
		}
		return super.getCommand();
	}

	/**
	 * Refreshes the request, the feedback and the current command, and then reports true without
	 * committing anything else.
	 */
	@Override
	public boolean updateAndCommit() {
		updateSourceRequest();
		showSourceFeedback();
		showTargetFeedback();
		setCurrentCommand(getCommand());
		return true;
	}

	protected Request createSourceRequest() {
		com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest tr = new com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest(
				RequestConstants.REQ_MOVE_BENDPOINT);
		tr.setResizeDirection(PositionConstants.HORIZONTAL);
		return tr;
	}

	/**
	 * The handle is placed at the apex x. For example, unrotated bounds with width 200 and an apex
	 * at 25% put it at left + 50 on the top edge.
	 */
	@Override
	protected Point getTopHandleLocation(RotatableFigure figure) {
		Rectangle rect = figure.getUnrotatedBounds().getCopy();
		Point topLeft = rect.getTopLeft().getCopy();

		if (getOwner().getModel() instanceof TriangleModel) {
			Integer xTopVertex = (int) ((TriangleModel) getOwner().getModel()).getApexPercent();
			Double savedPosition = xTopVertex.intValue() / 100.0;
			topLeft.x = (int) (topLeft.x + rect.width * savedPosition);
		}

		return topLeft;
	}

	/**
	 * The bottom handle uses the same apex x as the top handle, measured on the bottom edge.
	 */
	@Override
	protected Point getBottomHandleLocation(RotatableFigure figure) {
		Rectangle rect = figure.getUnrotatedBounds().getCopy();
		Point bottomLeft = rect.getBottomLeft().getCopy();

		if (getOwner().getModel() instanceof TriangleModel) {
			Integer xTopVertex = (int) ((TriangleModel) getOwner().getModel()).getApexPercent();
			Double savedPosition = xTopVertex.intValue() / 100.0;
			bottomLeft.x = (int) (bottomLeft.x + rect.width * savedPosition);
		}

		return bottomLeft;
	}

	/**
	 * Only the horizontal part of the drag is kept. The delta is clamped so that (apex x + delta)
	 * stays within [0, width]. For example, with a width of 200 and an apex at 25% (x=50), a drag
	 * of 180 becomes 150 and a drag of -80 becomes -50.
	 */
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();

		com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest request = ((com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest) getSourceRequest());
		Dimension delta = getDragMoveDelta().getCopy();
		getOwner().getFigure().translateToRelative(delta);

		Point p = new Point(0, 0);
		p.x += delta.width;

		double increment = 0.0;

		PrecisionRectangle bounds = new PrecisionRectangle(getOwner().getFigure().getBounds().getCopy());

		if (getOwner().getFigure() instanceof RotatableFigure) {
			bounds = new PrecisionRectangle(
					((RotatableFigure) getOwner().getFigure()).getUnrotatedBounds().getCopy());
		}

		int minX = 0;
		int maxX = bounds.width;
		int delta_plugin_width = bounds.width;
		Integer xSavedPosition = (int) ((TriangleModel) getOwner().getModel()).getApexPercent();

		Double xPercent = xSavedPosition.intValue() / 100.0;

		Dimension snapDelta = new Dimension((int) (delta_plugin_width * xPercent), 0);

		// keep the top vertex inside the figure's width
		if (snapDelta.width + p.x > maxX) {
			increment = (double) (maxX - snapDelta.width);
			p.x = (int) (increment);
		}

		if (snapDelta.width + p.x < minX) {
			increment = (double) (-snapDelta.width);
			p.x = (int) increment;
		}

		request.setMoveDelta(p);
	}

	/**
	 * The inherited execution runs only when Application.commandStack.execute returns true.
	 */
	@Override
	protected void executeCommand(Command command) {

		if (Application.commandStack.execute(command, true)) {
			super.executeCommand(command);
		}
	}

}
