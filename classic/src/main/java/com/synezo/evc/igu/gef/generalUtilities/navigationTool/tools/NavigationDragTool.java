package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.TargetingTool;

/**
 * Drag tool that draws a dashed rubber band from the press point to the pointer.
 */
public class NavigationDragTool extends TargetingTool implements DragTracker, RequestConstants {

	/**
	 * The rubber band feedback, shown while the drag is in progress.
	 */
	protected IFigure rubberBandFigure;

	/**
	 * Scroll position of the viewer while dragging; -1 until it is known.
	 */
	protected int currentOffsetX = -1;
	protected int currentOffsetY = -1;

	/**
	 * Scroll position of the viewer when the button was pressed.
	 */
	protected int startOffsetX;
	protected int startOffsetY;

	@Override
	protected String getCommandName() {
		return REQ_SELECTION;
	}

	/**
	 * Called when the drag ends; subclasses read the rubber band bounds here.
	 */
	protected void refreshTargetBounds() {
	}

	protected IFigure getRubberBandFigure() {
		if (rubberBandFigure == null) {
			rubberBandFigure = new DashedBorderFigure(this);
			addFeedback(rubberBandFigure);
		}
		return rubberBandFigure;
	}

	@Override
	protected boolean handleButtonDown(int button) {
		if (button != 1) {
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		if (stateTransition(STATE_INITIAL, STATE_DRAG)) {
			Point scroll = getScroll();
			startOffsetX = scroll.x;
			startOffsetY = scroll.y;
		}
		return true;
	}

	/**
	 * @return the viewer's scroll position, or the one at the press when its root figure is no viewport
	 */
	private Point getScroll() {
		if (getCurrentViewer() != null
				&& ((GraphicalEditPart) getCurrentViewer().getRootEditPart()).getFigure() instanceof Viewport) {
			return ((Viewport) ((GraphicalEditPart) getCurrentViewer().getRootEditPart()).getFigure()).getViewLocation();
		}
		return new Point(startOffsetX, startOffsetY);
	}

	@Override
	protected boolean handleDragStarted() {
		return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
	}

	@Override
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS)) {
			// the band starts on the canvas point pressed, also when the canvas has scrolled since the press
			Point scroll = getScroll();
			Point start = getStartLocation().getTranslated(startOffsetX - scroll.x, startOffsetY - scroll.y);
			Point end = getLocation();
			IFigure figure = getRubberBandFigure();
			Rectangle bounds = new Rectangle(start, end);
			figure.translateToRelative(bounds);
			figure.setBounds(bounds);
		}
		return true;
	}

	/**
	 * Keeps the rubber band from the press to the pointer while the canvas scrolls under a held pointer.
	 */
	@Override
	protected void handleAutoexpose() {
		handleDragInProgress();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			if (rubberBandFigure != null) {
				refreshTargetBounds();
			}
			eraseMarquee();
			handleFinished();
		}
		return true;
	}

	private void eraseMarquee() {
		if (rubberBandFigure != null) {
			removeFeedback(rubberBandFigure);
			rubberBandFigure = null;
		}
	}

	@Override
	public void deactivate() {
		eraseMarquee();
		currentOffsetX = -1;
		currentOffsetY = -1;
		super.deactivate();
	}
}
