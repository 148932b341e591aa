package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.items.TextPart2;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Scene;
import javafx.scene.input.ZoomEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnPinchSpreadHandler;
import org.eclipse.gef.mvc.fx.handlers.PanningSupport;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;
import org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer;

/**
 * Pinch zoom through a ViewportPolicy transaction. Text part cache hints switch with the zoom
 * level, and the viewer stays busy while zoom events keep arriving.
 */
public class ZoomHandler extends AbstractHandler implements IOnPinchSpreadHandler {

	private PanningSupport panning = new PanningSupport();
	private boolean zoomBlocked = false;
	private ViewportPolicy viewportPolicy;
	private volatile double lastZoom;
	private volatile boolean zoomIdle = true;
	private volatile long lastZoomTime;
	private Scene scene;
	
	@Override
	public void abortZoom() {
		// A gesture refused in startZoom is ignored by every later callback.
		if (zoomBlocked){
			return;
		}
		// Rollback discards the viewport changes of this gesture.
		rollback(viewportPolicy);
		viewportPolicy = null;
	}

	/**
	 * The actual zoom factor.
	 *
	 * @param e
	 *            A {@link javafx.scene.input.ZoomEvent}.
	 * @return The zoom factor derived from the given {@link javafx.scene.input.ZoomEvent}.
	 */
	protected double zoomFactor(ZoomEvent e) {
		return e.getZoomFactor();
	}

	/**
	 * Returns the {@link ViewportPolicy} installed into the zoom root.
	 *
	 * @return The {@link ViewportPolicy} installed into the zoom root.
	 */
	protected ViewportPolicy findViewportPolicy() {
		return getHost().getRoot().getAdapter(ViewportPolicy.class);
	}

	@Override
	public void endZoom(ZoomEvent e) {
		if (zoomBlocked){
			return;
		}
		double z = ((LayoutViewer)getHost().getViewer()).getZoomLevel();
		// Below 2.5, text parts are left in quality rendering after the gesture.
		if (z < 2.5){
			getHost().getViewer().getContentPartMap().values().forEach((part)->{
				if (part instanceof TextPart2)
					part.getVisual().setCacheHint(CacheHint.QUALITY);
			});
		}
		ITransactionalOperation op = getActivePolicy().commit();
		// A missing or no-op commit executes nothing.
		if (op == null || op.isNoOp()) {
			return;
		}
		try {
			getHost().getRoot().getViewer().getDomain().execute(op, new NullProgressMonitor());
		} catch (ExecutionException ex) {
			// The checked exception is rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * @return The active {@link ViewportPolicy} to use, or <code>null</code>.
	 */
	protected final ViewportPolicy getActivePolicy() {
		return viewportPolicy;
	}

	/**
	 * Returns <code>true</code> when the zoom uses free space.
	 *
	 * @return <code>true</code> when the zoom uses free space
	 */
	protected boolean usesFreeSpace() {
		return false;
	}

	/**
	 * Determine if the zoom command is allowed to perform at a given point
	 * during viewport zooming, or not - according to current application
	 * constraints.
	 * 
	 * @param e
	 *            The zoom event that is passed.
	 * @return true is so, and false otherwise.
	 */
	protected boolean isZoomAllowed(ZoomEvent e) {
		return true;
	}

	@Override
	public void startZoom(ZoomEvent e) {
		zoomBlocked = !isZoomAllowed(e);
		if (zoomBlocked){
			return;
		}
		
		// lastZoom is the baseline for detecting a 2.5 crossing in zoom.
		lastZoom = ((LayoutViewer)getHost().getViewer()).getZoomLevel();
		getHost().getViewer().getContentPartMap().values().forEach((part)->{
			if (part instanceof TextPart2)
				part.getVisual().setCacheHint(CacheHint.SPEED);
		});
		scene = ((LayoutViewer)getHost().getViewer()).getScene();
		// store active policy
		viewportPolicy = findViewportPolicy();
		// If init throws IllegalStateException, the pending transaction is committed and init is
		// retried.
		try {
			viewportPolicy.init();
		} catch (IllegalStateException ex) {
			viewportPolicy.commit();
			viewportPolicy.init();
		}
	}
	// hands over to the cleanup task on the next layout pulse
	private final Runnable swapTask = ()->{
		if (scene != null){
			scene.removePostLayoutPulseListener(getSwapTask());
			scene.addPostLayoutPulseListener(getCleanupTask());	
		}
	};
	// restores the speed cache hint of the text parts and unregisters itself
	private final Runnable cleanupTask = ()->{
		// When the host or viewer is gone, the task only unregisters itself.
		if (scene == null || getHost() == null || getHost().getViewer() == null) {
			if (scene != null)
				scene.removePostLayoutPulseListener(getCleanupTask());
			return;
		}
		getHost().getViewer().getContentPartMap().values().forEach((part)->{
			if (part instanceof TextPart2)
				part.getVisual().setCacheHint(CacheHint.SPEED);
		});
		scene.removePostLayoutPulseListener(getCleanupTask());
	};
	
	@Override
	public void zoom(ZoomEvent e) {
		if (zoomBlocked){
			return;
		}
		lastZoomTime = System.currentTimeMillis();
		// Only one watcher thread runs per burst of zoom events, and zoomIdle stays false while it
		// runs.
		if (zoomIdle){
			zoomIdle = false;
			GefContext.setBusy(true);
			new Thread(new Runnable() {				
				@Override
				public void run() {
					while (!zoomIdle){
						// Busy ends 1000 ms after the last zoom event, checked every 50 ms. An
						// event at t clears busy between t+1000 and about t+1050.
						if ((System.currentTimeMillis() - lastZoomTime)>1000){
							// The busy flag is reset on the FX thread.
							Platform.runLater(()->{
								if (getHost() != null && getHost().getViewer() != null)
									GefContext.setBusy(false);
							});
							zoomIdle = true;
						}
						try {Thread.sleep(50);} catch (InterruptedException e) {}
					}
					// restore the cursor
					Platform.runLater(()->{
					try {
						// The cursor is set to the default tool's cursor, then to the requested
						// tool's. Any failure is ignored.
						ToolStateModel model = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
						getHost().getViewer().getCanvas().setCursor( model.getDefaultTool().getCursor() );
						getHost().getViewer().getCanvas().setCursor( model.getRequestedTool().getCursor() );
					} catch (Exception ex) {
					}
					});
				}
			}).start();
		}
		final double factor = zoomFactor(e);
		double z = ((LayoutViewer)getHost().getViewer()).getZoomLevel();
		// crossing the 2.5 zoom level renders text parts in quality until the following layout pulses
		if (z > 2.5 && lastZoom <2.5 || (z < 2.5 && lastZoom >2.5)){
			getHost().getViewer().getContentPartMap().values().forEach((part)->{
				if (part instanceof TextPart2)
					part.getVisual().setCacheHint(CacheHint.QUALITY);
			});
			scene.addPostLayoutPulseListener(swapTask);
		}
		lastZoom = z;
		if (usesFreeSpace()) {
			// add the panning dimension to the respective sides at the
			// top-left
			panning.removeFreeSpace(viewportPolicy, Pos.TOP_LEFT, true);
			InfiniteCanvas c = ((InfiniteCanvasViewer) getHost().getRoot().getViewer()).getCanvas();
			// Anchors at the left edge of the content bounds, scene y 0.
			Point2D anchor = c.localToScene(c.getContentBounds().getMinX(), 0);
			viewportPolicy.zoom(true, true, factor, anchor.getX(), anchor.getY());
			// remove the panning dimension from the respective sides at the
			// bottom-right
			panning.removeFreeSpace(viewportPolicy, Pos.BOTTOM_RIGHT, false);
		} else {
			// Anchors at the gesture point, in host visual coordinates.
			Point p = FxStyleUtils.toPoint(e.getSceneX(), e.getSceneY(), getHost().getVisual());
			viewportPolicy.zoom(true, true, factor, p.x, p.y);
		}
	}
	
	public Runnable getCleanupTask() {
		return cleanupTask;
	}
	
	public Runnable getSwapTask() {
		return swapTask;
	}
}
