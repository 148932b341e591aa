package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.GuideLayer;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * The zoomable extension for the root edit part
 * 
 * 
 * 
 */
public class ZoomableRootEditPart extends LayeredRootEditPart {
	private ScalableFreeformLayeredPane scalableLayers;
	private ZoomManager zoomManager;

	public ZoomableRootEditPart() {
		super();
		// The scalable layers are created first as the argument, so the getFigure call reuses the
		// same pane through addLayers.
		zoomManager = new ZoomManager((ScalableFigure) getScalableLayers(), (Viewport) getFigure());
	}

	/**
	 * loads the layers of the figure
	 * 
	 * @param pane
	 */
	protected void addLayers(LayeredPane pane) {
		// Grid, printable and scaled feedback layers zoom inside this pane; handle, feedback and
		// guide layers stay unscaled above it.
		pane.add(getScalableLayers(), SCALABLE_LAYERS);
		pane.add(new FreeformLayer(), HANDLE_LAYER);
		pane.add(new ExtentLayer(this), FEEDBACK_LAYER);
		pane.add(new GuideLayer(), GUIDE_LAYER);

	}

	protected ScalableFreeformLayeredPane createScalableLayers() {
		ScalableFreeformLayeredPane pane = new ScalableFreeformLayeredPane();
		pane.add(createGridLayer(), GRID_LAYER);

		pane.add(getPrintableLayers(), PRINTABLE_LAYERS);
		pane.add(new ExtentLayer(this), SCALED_FEEDBACK_LAYER);
		return pane;
	}

	/**
	 * Looks up the layer in the scalable layers first.
	 */
	public IFigure getLayer(Object key) {
		// Scalable layers win when both panes register the same key.
		Layer layer = scalableLayers.getLayer(key);

		if (layer != null) {
			return layer;
		}

		return super.getLayer(key);
	}

	protected LayeredPane getScalableLayers() {
		if (scalableLayers == null) {
			scalableLayers = createScalableLayers();
		}
		return scalableLayers;
	}

	/**
	 * @return The {@link ZoomManager} for this editor
	 */
	public ZoomManager getZoomManager() {
		return zoomManager;
	}

	/**
	 * Adds the zoom manager to the graphical viewer properties.
	 */
	protected void register() {
		super.register();
		// Consumers must look the manager up under this same key, the class's toString value.
		getViewer().setProperty(ZoomManager.class.toString(), getZoomManager());
	}

	/**
	 * Removes the zoom manager from the graphical viewer properties.
	 */
	@Override
	protected void unregister() {
		super.unregister();
		getViewer().setProperty(ZoomManager.class.toString(), null);
	}

}
