package com.synezo.evc.igu.gef.site.editParts;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.GuideLayer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.SimpleRootEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.tools.MarqueeDragTracker;

/**
 * This class defines a class for handling simple root edit parts.
 * 
 * 
 * 
 */
public class LayeredRootEditPart extends SimpleRootEditPart implements LayerConstants, LayerManager {

	private LayeredPane layeredPane;
	private LayeredPane secondaryPane;
	private PropertyChangeListener snapToGridListener = new GridSnapListener(this);

	@Override
	protected IFigure createFigure() {
		// The viewport scrolls a freeform layered pane that holds all the layers.
		SiteViewport viewport = new SiteViewport();
		this.layeredPane = new FreeformLayeredPane();
		addLayers(layeredPane);
		viewport.setContents(layeredPane);
		return viewport;
	}

	/**
	 * 
	 * @return the Grid Layer for the canvas
	 */
	protected GridLayer createGridLayer() {
		return new GridLayer();
	}

	/**
	 * Adds the various feedback layers onto the given layeredPane.
	 * 
	 * @param pane
	 *            the LayeredPane to add layers onto
	 */
	protected void addLayers(LayeredPane pane) {
		// Layers paint in the order they are added: the grid at the bottom, the guides on top.
		pane.add(createGridLayer(), GRID_LAYER);
		// Creating the secondary pane here makes its primary and connection layers reachable
		// through getLayer.
		pane.add(getPrintableLayers(), PRINTABLE_LAYERS);
		pane.add(new FreeformLayer(), HANDLE_LAYER);
		pane.add(new ExtentLayer(this), FEEDBACK_LAYER);
		pane.add(new GuideLayer(), GUIDE_LAYER);
	}

	/**
	 * Creates the <i>primary</i> GraphicalLayers for the RootEditPart. These layers host model objects that are the
	 * contents and
	 * children of this EditPart. Other layers used for feedback are not created here.
	 * 
	 * 
	 * @return the FreefromLayeredPane containing the primary layers
	 */
	protected LayeredPane createPrimaryPane() {
		FreeformLayeredPane pane = new FreeformLayeredPane();
		pane.add(new FreeformLayer(), PRIMARY_LAYER);
		pane.add(new ConnectionLayer(), CONNECTION_LAYER);
		return pane;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == AutoexposeHelper.class) {
			// Scrolls the viewport when a drag nears its edges.
			return new ViewportAutoexposeHelper(this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public IFigure getContentPane() {
		return getLayer(PRIMARY_LAYER);
	}

	@Override
	public DragTracker getDragTracker(Request req) {
		// Dragging on empty background starts a marquee selection.
		return new MarqueeDragTracker();
	}

	@Override
	public IFigure getLayer(Object key) {
		// Before createFigure runs, no layer exists. Keys are looked up in the top-level pane
		// first, then in the printable pane; unknown keys give null.
		if (layeredPane == null) {
			return null;
		}
		Layer layer = layeredPane.getLayer(key);
		if (layer != null) {
			return layer;
		}
		if (secondaryPane == null) {
			return null;
		} else {
			return secondaryPane.getLayer(key);
		}
	}

	@Override
	public Object getModel() {
		return ID;
	}

	/**
	 * Creates and returns the layers for holding printable objects.
	 * 
	 * @return the printable layers
	 */
	protected LayeredPane getPrintableLayers() {
		if (secondaryPane == null) {
			secondaryPane = createPrimaryPane();
		}
		return secondaryPane;
	}

	/**
	 * Updates the grid layer from the viewer's snap to grid properties.
	 */
	protected void updateGrid() {
		boolean gridVisibility = false;
		// GRID_LAYER must hold a GridLayer. A missing visibility property hides the grid; origin
		// and spacing are passed on as they are.
		GridLayer gridLayer = (GridLayer) getLayer(GRID_LAYER);

		Boolean gridVisible = (Boolean) getViewer().getProperty("SnapToGrid.isVisible");

		if (gridVisible != null) {
			gridVisibility = gridVisible.booleanValue();
		}

		gridLayer.setOrigin((Point) getViewer().getProperty("SnapToGrid.GridOrigin"));
		gridLayer.setSpacing((Dimension) getViewer().getProperty("SnapToGrid.GridSpacing"));
		gridLayer.setVisible(gridVisibility);

	}

	@Override
	protected void register() {
		super.register();
		// If the grid layer exists, it must be configured.
		if (getLayer(GRID_LAYER) != null) {
			getViewer().addPropertyChangeListener(snapToGridListener);
			updateGrid();
		}
	}

	@Override
	protected void unregister() {
		getViewer().removePropertyChangeListener(snapToGridListener);
		super.unregister();
	}
}
