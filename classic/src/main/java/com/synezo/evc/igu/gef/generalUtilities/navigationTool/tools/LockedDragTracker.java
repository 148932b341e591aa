package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.TargetingTool;

/**
 * Drag tracker of a part that does not move: a drag draws a marquee from the press point to the
 * pointer, and the part stays where it is.
 */
public class LockedDragTracker extends TargetingTool implements DragTracker, RequestConstants {

	/**
	 * The marquee feedback, shown while the drag is in progress.
	 */
	protected IFigure marqueeFigure;

	/**
	 * Scroll position of the viewer while dragging; -1 until it is known.
	 */
	protected int scrollX = -1;
	protected int scrollY = -1;

	/**
	 * Scroll position of the viewer when the button was pressed.
	 */
	protected int originX;
	protected int originY;

	@Override
	protected String getCommandName() {
		return REQ_SELECTION;
	}

	/**
	 * Called when the drag ends; subclasses read the marquee bounds here.
	 */
	protected void captureSourceBounds() {
	}

	protected IFigure getMarqueeFigure() {
		if (marqueeFigure == null) {
			RectangleFigure figure = new RectangleFigure();
			figure.setFill(false);
			marqueeFigure = figure;
			addFeedback(marqueeFigure);
		}
		return marqueeFigure;
	}

	@Override
	protected boolean handleButtonDown(int button) {
		if (button != 1) {
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		if (stateTransition(STATE_INITIAL, STATE_DRAG)) {
			if (getCurrentViewer() != null
					&& ((GraphicalEditPart) getCurrentViewer().getRootEditPart()).getFigure() instanceof Viewport) {
				Viewport viewport = (Viewport) ((GraphicalEditPart) getCurrentViewer().getRootEditPart()).getFigure();
				originX = viewport.getHorizontalRangeModel().getValue();
				originY = viewport.getVerticalRangeModel().getValue();
			}
		}
		return true;
	}

	@Override
	protected boolean handleDragStarted() {
		return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
	}

	@Override
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS)) {
			Point start = getStartLocation();
			Point end = getLocation();
			IFigure figure = getMarqueeFigure();
			Rectangle bounds = new Rectangle(start, end);
			figure.translateToRelative(bounds);
			figure.setBounds(bounds);
		}
		return true;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		// A click (no drag) selects the part under the pointer, which this tracker never moves
		if (isInState(STATE_DRAG) && REQ_SELECTION.equals(getCommandName())) {
			updateTargetUnderMouse();
			if (getTargetEditPart() != null) {
				getCurrentViewer().select(getTargetEditPart());
			}
		}
		if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			if (marqueeFigure != null) {
				captureSourceBounds();
			}
			eraseMarquee();
			handleFinished();
		}
		return true;
	}

	private void eraseMarquee() {
		if (marqueeFigure != null) {
			removeFeedback(marqueeFigure);
			marqueeFigure = null;
		}
	}

	@Override
	public void deactivate() {
		eraseMarquee();
		scrollX = -1;
		scrollY = -1;
		super.deactivate();
	}
}
