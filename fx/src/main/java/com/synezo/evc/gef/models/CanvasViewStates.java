/*
 * Keeps one zoom-and-center snapshot per canvas so a layout viewer can be put back where the user
 * left it. captureState reads the viewer's zoom and the center of its scroll canvas, expresses
 * that center in content-group coordinates and stores it, replacing any earlier snapshot for that
 * canvas. restoreState reads the snapshot back, applies the zoom and scrolls to the stored center
 * through the root part's ZoomViewportPolicy.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;
import com.synezo.evc.model.actions.AbstractCanvas;

import java.util.HashMap;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Model that stores the {@link ViewState} of each {@link AbstractCanvas} (zoom and
 * visible center).
 */
public class CanvasViewStates {

	/**
	 * Contains the state information of a canvas
	 *
	 */
	public static class ViewState {

		/**
		 * Zoom associated with the canvas
		 */
		private double zoom;

		/**
		 * Center of the visible rect
		 */
		private Point center;

		public ViewState(double zoom, Point center) {
			super();
			this.zoom = zoom;
			this.center = center;
		}

		public double getZoom() {
			return zoom;
		}

		public void setZoom(double zoom) {
			this.zoom = zoom;
		}

		public Point getCenter2() {
			return center;
		}

		public void setCenter(Point center) {
			this.center = center;
		}

	}

	/**
	 * getState returns null for a canvas that was never saved or was removed.
	 */
	private HashMap<AbstractCanvas, ViewState> states;

	public CanvasViewStates() {
		this.states = new HashMap<>();
	}

	public void saveState(AbstractCanvas canvas, ViewState state) {
		states.put(canvas, state);
	}

	public ViewState getState(AbstractCanvas canvas) {
		return states.get(canvas);
	}

	public void removeState(AbstractCanvas canvas) {
		states.remove(canvas);
	}

	public void captureState(AbstractCanvas canvas, LayoutViewer viewer) {
		if (viewer == null || canvas == null) return;

		CoveringScrollCanvas scrollCanvas = viewer.getScrollCanvas();
		double zoomLevel = viewer.getZoomLevel();

		// The viewport is shrunk by an inset derived from the canvas margin before its center is
		// taken; e.g. margin 50, width 800 and height 600 give inset 15, a rectangle at (15,15)
		// sized 785×585 and center (407.5, 307.5).
		double inset = scrollCanvas.getMargin() - 35.0;
		Rectangle visibleViewport = new Rectangle(inset, inset, scrollCanvas
			.getWidth() - inset, scrollCanvas.getHeight() - inset);
		Point scrollCenter = visibleViewport.getCenter();
		// Going through scene space turns the center from scroll-canvas coordinates into
		// coordinates of the content group.
		scrollCenter = NodeUtils
			.sceneToLocal(scrollCanvas.getContentGroup(), NodeUtils.localToScene(
				scrollCanvas, scrollCenter));
		ViewState viewState = new ViewState(zoomLevel, scrollCenter);
		saveState(canvas, viewState);
	}

	/**
	 * Returns false and leaves the viewer untouched when there is no snapshot, viewer or root
	 * part; otherwise the zoom is applied and true is returned even if the scroll step is skipped.
	 */
	public static boolean restoreState(CanvasViewStates states, AbstractCanvas canvas, LayoutViewer viewer) {
		if (states == null
			|| states.getState(canvas) == null
			|| viewer == null
			|| viewer.getRootPart() == null) return false;

		ViewState viewState = states.getState(canvas);
		viewer.setZoomLevel(viewState.getZoom());
		ZoomViewportPolicy zoomViewportPolicy = viewer.getRootPart().getAdapter(
			ZoomViewportPolicy.class);
		// Scrolling happens only when the policy exists and is not yet initialized; init,
		// scrollCenteredOn and commit run in that order.
		if (zoomViewportPolicy != null && !zoomViewportPolicy.isInitialized()) {
			zoomViewportPolicy.init();
			zoomViewportPolicy.scrollCenteredOn(viewState.getCenter2(), false);
			zoomViewportPolicy.commit();
		}

		return true;
	}

}
