package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.runtimeinfo.EditorManager;

class DashedBorderFigure extends Figure {
	/**
	 * Border dashes offset.
	 */
	int offset = 0;

	/**
	 * True if the next paint should schedule an animation step.
	 */
	boolean scheduled = true;

	/**
	 * Repaint delay in milliseconds.
	 */
	private static final int DELAY = 110;

	final NavigationDragTool owner;

	/**
	 * Create new figure.
	 * 
	 * @param owner
	 *            Owner of this figure.
	 */
	DashedBorderFigure(NavigationDragTool owner) {
		super();
		this.owner = owner;

	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();
		graphics.translate(getLocation());

		// Drawn in XOR mode; on Cocoa the foreground and background colours are swapped.
		graphics.setXORMode(true);
		graphics.setForegroundColor(ColorConstants.white);
		graphics.setBackgroundColor(ColorConstants.black);

		if (GefResources.isCocoa) {
			graphics.setForegroundColor(ColorConstants.black);
			graphics.setBackgroundColor(ColorConstants.white);
		}

		graphics.setLineStyle(Graphics.LINE_DOT);

		int[] pointList = new int[6];

		// On every paint while the rubber band is shown, the owner's scroll offsets are updated
		// from the main viewer.
		if (owner.rubberBandFigure != null) {
			GraphicalEditPart rootEditPart = (GraphicalEditPart) EditorManager
					.getActiveEditor().getMainViewer().getRootEditPart();
			owner.currentOffsetY = ((Viewport) rootEditPart.getFigure())
					.getVerticalRangeModel().getValue();
			owner.currentOffsetX = ((Viewport) rootEditPart.getFigure())
					.getHorizontalRangeModel().getValue();
		}

		// The top and right edges start offset pixels along the top. With offset 3 and width 50,
		// the top line runs from x=3 to x=49.
		pointList[0] = 0 + offset;
		pointList[1] = 0;
		pointList[2] = r.width - 1;
		pointList[3] = 0;
		pointList[4] = r.width - 1;
		pointList[5] = r.height - 1;
		graphics.drawPolyline(pointList);

		// The left and bottom edges start offset pixels down the left side, so the dashes appear
		// to move.
		pointList[0] = 0;
		pointList[1] = 0 + offset;
		pointList[2] = 0;
		pointList[3] = r.height - 1;
		pointList[4] = r.width - 1;
		pointList[5] = r.height - 1;
		graphics.drawPolyline(pointList);

		// Undoes the translation made at the start of the paint.
		graphics.translate(getLocation().getNegated());

		// A timer is started only when the flag is set. AnimationTask sets it again, so there is
		// one pending step at a time, and other repaints add no timers.
		if (scheduled) {
			Display.getDefault().timerExec(DELAY, new Runnable() {
				public void run() {
					// One step of the dashes: the offset cycles 0 to 5, then the next paint
					// schedules the following step.
					offset = offset < 5 ? offset + 1 : 0;
					scheduled = true;
					repaint();
				}
			});
		}
		scheduled = false;
	}

}
