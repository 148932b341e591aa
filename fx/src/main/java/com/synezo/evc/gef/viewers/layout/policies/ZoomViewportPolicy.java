/*
 * Extends GEF's ViewportPolicy so that zooming keeps the content scale between MIN_ZOOM and
 * getMaxZoom and can snap to whole scales, and so that a content point can be scrolled to the
 * viewer centre. Zoom and scroll work on the CanvasViewportOperation returned by
 * getViewportOperation. Zoom turns that operation's content-transform sync on, while scroll and
 * scrollCenteredOn turn it off. The static clampZoom steps through a fixed ascending table of zoom
 * levels.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.operations.visual.CanvasViewportOperation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.operations.ChangeViewportOperation;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;

/**
 * A viewport policy prepared to use a custom CanvasViewportOperation that keeps
 * content group transform synchronized with the scroll canvas transform.
 *
 */
public class ZoomViewportPolicy extends ViewportPolicy {

	/**
	 * Ascending levels; the first equals MIN_ZOOM and the last equals getMaxZoom's value.
	 */
	private static final double[] ZOOM_LEVELS = { 0.08, 0.16, 0.32, 0.5, 0.64, 1, 1.25, 1.5, 2, 4, 8, 16, 32, 64, 128,
			256 };
	/**
	 * The value for the maximum zoom level.
	 */
	public double getMaxZoom() {
		return 256;
	}
	
	public final static double MIN_ZOOM = 0.08;
	
	/**
	 * Returns the neighbouring level in the zoom direction, capped at max. A value between two
	 * levels goes to the upper or lower neighbour, and a value equal to a level moves one step.
	 * For example, 0.7 zooming in gives 1, and 1 zooming out gives 0.64. Zooming out at 0.08 falls
	 * through the loop and returns 0.08.
	 */
	public static double clampZoom(double currentZoom, boolean zoomIn, double max)
	{
		// Values at or below the lowest level go to that level, or one step up when exactly on it.
		if(currentZoom <= ZOOM_LEVELS[0] && zoomIn)
			return Math.min(max, currentZoom == ZOOM_LEVELS[0] ? ZOOM_LEVELS[1] : ZOOM_LEVELS[0]);
		// Mirror case at the top: above 256 goes to 256, and exactly 256 goes to 128.
		if(currentZoom >= ZOOM_LEVELS[ZOOM_LEVELS.length - 1] && !zoomIn)
			return Math.min(max, currentZoom == ZOOM_LEVELS[ZOOM_LEVELS.length - 1] ? ZOOM_LEVELS[ZOOM_LEVELS.length - 2] : ZOOM_LEVELS[ZOOM_LEVELS.length - 1]);
		for(int i = 0; i < ZOOM_LEVELS.length - 1; i++)
		{
			if(currentZoom > ZOOM_LEVELS[i] && currentZoom < ZOOM_LEVELS[i + 1]) 
				return Math.min(max, zoomIn ? ZOOM_LEVELS[i + 1] : ZOOM_LEVELS[i]);
			else if(currentZoom == ZOOM_LEVELS[i] && (zoomIn || i != 0))
				return Math.min(max, zoomIn ? ZOOM_LEVELS[i + 1] : ZOOM_LEVELS[i - 1]);
		}
		return Math.min(max, currentZoom);
	}
	
	@Override
	public void zoom(boolean incremental, boolean snap, double zoom, double x, double y) {
		getViewportOperation().setSyncContentTransform(true);
		checkInitialized();

		// The zoom argument is a factor on the current scale. If the product falls outside the
		// limits, the factor is rescaled to hit the limit. For example, scale 0.1 with zoom 0.5
		// gives 0.05, so zoom becomes 0.8 and the scale lands on 0.08.
		double zoomScale = getViewportOperation().getNewContentTransform().getScaleX();
		
		double zoomFactor = zoom * zoomScale;
		if(zoomFactor < MIN_ZOOM)
			zoom = MIN_ZOOM / zoomScale;
		else if(zoomFactor > getMaxZoom())
			zoom = getMaxZoom() / zoomScale;
		double newScale = 0;
		// The target scale is rounded to six decimals. English symbols keep '.' as the separator
		// so parseDouble can read the text back.
		if(snap) {
			double curZoom = getViewportOperation().getNewContentTransform().getScaleX();
			newScale = curZoom * zoom;
			DecimalFormat df = new DecimalFormat("#.######");
			df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			df.setRoundingMode(RoundingMode.HALF_EVEN);
			newScale = Double.parseDouble(df.format(newScale));
			// When the zoom crosses a whole number and neither the current nor the target scale is
			// whole, the target snaps to the larger integer part. For example, 1.5 × 1.5 = 2.25
			// becomes 2, and 2.5 × 0.7 = 1.75 also becomes 2.
			if((int)curZoom != (int)newScale && (int)newScale != newScale && (int)curZoom != curZoom)
				newScale = ((int)curZoom < (int)newScale) ? (int)newScale : (int)curZoom;
		}

		// compute transformation
		Point2D zoomOriginInContentSpace = ((InfiniteCanvas) getHost().getRoot().getViewer().getCanvas())
				.getContentGroup().sceneToLocal(x, y);
		// The translate-scale-translate sequence keeps the scene point (x, y) fixed on screen
		// while scaling around it.
		AffineTransform nextContentTransform = new AffineTransform()
				.translate(zoomOriginInContentSpace.getX(), zoomOriginInContentSpace.getY()).scale(zoom, zoom)
				.translate(-zoomOriginInContentSpace.getX(), -zoomOriginInContentSpace.getY());

		// update the content transform (either incrementally or absolute,
		// depending on flag)
		if (incremental) {
			// The incremental step multiplies onto the pending transform; the other branch applies
			// it to a copy of the transform captured when the operation was created.
			getViewportOperation().concatenateToNewContentTransform(nextContentTransform);
		} else {
			// compute absolute transformation
			AffineTransform newContentTransform = getViewportOperation().getInitialContentTransform().getCopy()
					.concatenate(nextContentTransform);
			getViewportOperation().setNewContentTransform(newContentTransform);
		}


		// The snapped scale is applied only when the computed scale is within 0.01 of it;
		// otherwise the computed transform stands.
		if(snap && Math.abs(getViewportOperation().getNewContentTransform().getScaleX() - newScale) < 0.01)
			setZoom(newScale);
		
		// execute operation
		locallyExecuteOperation();
	}
	
	/**
	 * Passes half the viewport width and height as the point to center on.
	 */
	public void centerOnViewer()
	{
		Bounds lb = ((LayoutViewer)getHost().getRoot().getViewer()).getViewportBounds();
		scrollCenteredOn(new Point(lb.getWidth()/2, lb.getHeight()/2), true);
	}
	
	/**
	 * Finds where the content's top-left sits on the canvas, adjusted by the margin and a fixed
	 * 35, and finds a canvas centre adjusted the same way. It then scrolls non-incrementally so
	 * the point, scaled by the content scale, lands on that centre. It calls ViewportPolicy.scroll
	 * directly, so scroll overrides in this class and its subclasses are bypassed. With correct
	 * false, negative content minimums are first raised to 0.
	 */
	public void scrollCenteredOn(Point point, boolean correct) {
		getViewportOperation().setSyncContentTransform(false);
		CoveringScrollCanvas canvas = ((CoveringScrollCanvas) getHost().getRoot().getViewer().getCanvas());
		Bounds b = canvas.measureLocalBounds(canvas.getContentGroup());
		double scale = getViewportOperation().getNewContentTransform().getScaleX();
		Point model = new Point(b.getMinX(), b.getMinY());
		if(!correct)
		{
			model.x = Math.max(0, model.x);
			model.y = Math.max(0, model.y);
		}
		double cX = (model.x * scale + canvas.getHorizontalScrollOffset() + canvas.getContentTransform().getTx()) - canvas.getMargin() + 35.0;
		double cY = (model.y * scale + canvas.getVerticalScrollOffset() + canvas.getContentTransform().getTy()) - canvas.getMargin() + 35.0;
		Point canvasCenter = new Point((canvas.getWidth() - canvas.getMargin() + 35.0) / 2, (canvas.getHeight() - canvas.getMargin() + 35.0) / 2);
		super.scroll(false, ( -cX + canvasCenter.x - point.x * scale) , ( -cY + canvasCenter.y - point.y * scale));
	}
	
	@Override
	public void scroll(boolean incremental, double hScroll, double vScroll) {
		// Switches off the content-transform sync that zoom turns on before delegating.
		getViewportOperation().setSyncContentTransform(false);
		super.scroll(incremental, hScroll, vScroll);
	}

	/**
	 * @see ViewportPolicy#createOperation()
	 *
	 */
	protected ITransactionalOperation createOperation() {
		// Builds a CanvasViewportOperation only when the root canvas is a CoveringScrollCanvas and
		// the host's viewer is a LayoutViewer. Both kinds of operation start from the canvas's
		// current content transform.
		InfiniteCanvas c = (InfiniteCanvas) getHost().getRoot().getViewer().getCanvas();
		if (c instanceof CoveringScrollCanvas && getHost().getViewer() instanceof LayoutViewer)
			return new CanvasViewportOperation((LayoutViewer) getHost().getRoot().getViewer(),
					(CoveringScrollCanvas) c, FX2Geometry.toAffineTransform(c.getContentTransform()));
		else
			return new ChangeViewportOperation(c, FX2Geometry.toAffineTransform(c.getContentTransform()));
	}

	/**
	 * @see ViewportPolicy#getOperation()
	 *
	 */
	protected CanvasViewportOperation getViewportOperation() {
		ITransactionalOperation op = super.getOperation();
		// When no operation is in progress, a new one is created; this method does not store it.
		if (op == null) {
			op = createOperation();
		}
		return (CanvasViewportOperation) op;
	}

	/**
	 * Empty override, so the inherited initialization check is skipped before zooming.
	 */
	@Override
	protected void checkInitialized() {
	}

	@Override
	public boolean isInitialized() {
		return super.isInitialized();
	}

	/**
	 * Routes the inherited operation lookup through getViewportOperation, so the base class and
	 * this class share one operation.
	 */
	@Override
	protected ChangeViewportOperation getChangeViewportOperation() {
		return getViewportOperation();
	}

}
