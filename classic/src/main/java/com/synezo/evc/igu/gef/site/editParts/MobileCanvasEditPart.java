/*
 * Root edit part for the mobile canvas editor. It moves the scalable layers into a
 * ScalableClipPane, adding layers for the background, the device frame, markers and the canvas
 * size in a fixed paint order, and places unscaled handle, feedback, guide, tooltip and marker
 * layers above them. CanvasEditPart looks up the size, device-frame and background layers through
 * the public key constants. Zooming goes through a MobileZoomManager with animation turned off,
 * created lazily in getZoomManager; ZoomableRootEditPart's register calls getZoomManager, which
 * sets the manager up before the zoom methods use it. Drags start a LockedDragTracker.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.LockedDragTracker;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.GuideLayer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.ZoomableEditPart;

/**
 * The Canvas EditPart represents the border the frame that contains the device and the first level of the Navigation.
 */
public class MobileCanvasEditPart extends ZoomableRootEditPart implements ZoomableEditPart {

	/**
	 * Created on the first getZoomManager call; the zoomTo, zoomIn and zoomOut methods use this
	 * field directly and so depend on that call having happened.
	 */
	private MobileZoomManager mobileZoomManager;

	public static final String BACKGROUND_CENTER_LAYER = "Background center layer";
	public static final String MOBILE_LAYER = "Mobile Layer";
	public static final String BACKGROUND_LAYER = "Background Layer";
	public static final String GUIDE_TOOLTIP_LAYER = "Guide Tooltip Layer";
	public static final String SIZE_LAYER = "Size Layer";
	public static final String MARKERS_LAYER = "markers_layer";

	@Override
	public DragTracker getDragTracker(Request request) {
		return new LockedDragTracker();
	}

	@Override
	public ZoomManager getZoomManager() {
		if (mobileZoomManager == null) {
			// Built on the same scalable layers and viewport figure as the superclass manager;
			// this is the manager that register stores in the viewer's properties.
			mobileZoomManager = new MobileZoomManager((ScalableFigure) getScalableLayers(), (Viewport) getFigure());
			mobileZoomManager.setZoomAnimationStyle(ZoomManager.ANIMATE_NEVER);
		}
		return mobileZoomManager;
	}

	@Override
	public void zoomTo(double zoom, Point position) {
		mobileZoomManager.zoomTo(zoom, position);
	}

	@Override
	public void zoomTo(Rectangle zoomedArea) {
		mobileZoomManager.zoomTo(zoomedArea);
	}

	@Override
	public void zoomIn() {
		mobileZoomManager.zoomIn();
	}

	@Override
	public void zoomIn(Point position) {
		// Jumps to the next zoom level at the given position.
		mobileZoomManager.zoomTo(mobileZoomManager.getNextZoomLevel(), position);
	}

	@Override
	public void zoomOut() {
		mobileZoomManager.zoomOut();
	}

	@Override
	public void zoomOut(Point position) {
		mobileZoomManager.zoomTo(mobileZoomManager.getPreviousZoomLevel(), position);
	}

	@Override
	protected GridLayer createGridLayer() {
		GridLayer gridLayer = new GridLayer();
		// The grid is drawn in pale grey.
		gridLayer.setForegroundColor(GefUtilities.greyPale);
		return gridLayer;
	}

	protected ScalableFreeformLayeredPane createScalableLayers() {
		// The superclass pane holds the grid, printable and scaled-feedback layers in that order,
		// which is what indices 0, 1 and 2 of figureList rely on.
		ScalableFreeformLayeredPane pane = super.createScalableLayers();
		ScalableFreeformLayeredPane nestedPane = new ScalableClipPane(this);

		List<IFigure> figureList = new ArrayList<IFigure>();
		// The children are copied first because adding a figure to nestedPane removes it from its
		// old parent, which would change the pane's child list while it is being read.
		figureList.addAll(pane.getChildren());

		Layer backgroundCenterLayer = new FreeformLayer();
		backgroundCenterLayer.setLayoutManager(new FreeformLayout());
		backgroundCenterLayer.setEnabled(false);
		// An opaque layer filled with the theme's background colour, painted at the bottom of the
		// stack.
		backgroundCenterLayer.setBackgroundColor(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
				.getBackgroundColor());
		backgroundCenterLayer.setOpaque(true);
		addPlaceholderFigures(backgroundCenterLayer);

		// Layer for device-frame.
		DeviceFrameLayer deviceFrameLayer = new DeviceFrameLayer();

		// Create layer to render the canvas size label.
		Layer sizeLayer = new FreeformLayer();
		sizeLayer.setEnabled(false);
		sizeLayer.setLayoutManager(new FreeformLayout());

		// Create the size border and add to the size layer.
		Figure sizeBorder = new Figure();
		// The border must be child 0 and the label child 1 of the size layer, because
		// CanvasEditPart.updateSizeLayer reads them by these indices.
		sizeLayer.add(sizeBorder);

		sizeBorder.setBorder(new LineSideBorder(15, 1, ThemeResources.colorHexC3C3C3, 1));

		// Create the size label and add to the size layer.
		Label label = new Label();
		label.setFont(ThemeResources.openSansRegularBold8);
		label.setForegroundColor(ThemeResources.colorHexC3C3C3);
		// The label starts empty; updateSizeLayer later sets its "width x height" text and its
		// bounds.
		label.setText("");
		sizeLayer.add(label);

		FreeformLayer markersLayer = new FreeformLayer();
		markersLayer.setLayoutManager(new FreeformLayout());

		Layer backgroundLayer = new FreeformLayer();
		backgroundLayer.setLayoutManager(new FreeformLayout());
		backgroundLayer.setEnabled(false);
		backgroundLayer.setBackgroundColor(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
				.getBackgroundColor());
		backgroundLayer.setOpaque(false);

		// The order of adding sets the paint order from bottom to top: center background, device
		// frame, markers, grid, printable content, size border and label, and scaled feedback.
		nestedPane.add(backgroundCenterLayer, BACKGROUND_CENTER_LAYER);
		nestedPane.add(deviceFrameLayer, MOBILE_LAYER);
		// The markers layer is registered under the BACKGROUND_LAYER key, so CanvasEditPart's
		// background-layer lookups return this layer.
		nestedPane.add(markersLayer, BACKGROUND_LAYER);
		nestedPane.add(figureList.get(0), GRID_LAYER);
		nestedPane.add(figureList.get(1), PRINTABLE_LAYERS);
		nestedPane.add(sizeLayer, SIZE_LAYER);
		nestedPane.add(figureList.get(2), SCALED_FEEDBACK_LAYER);

		return nestedPane;
	}

	/**
	 * Creates Figures used as placeholders for layer creation.
	 * 
	 * @param layer
	 *            The layer that contains those placeholders figures.
	 */
	private void addPlaceholderFigures(Layer layer) {
		Figure pFigure = new Figure();
		layer.add(pFigure);
		// Both placeholders occupy a 1 x 1 area at the origin.
		layer.setConstraint(pFigure, new Rectangle(0, 0, 1, 1));

		pFigure = new Figure();
		layer.add(pFigure);
		layer.setConstraint(pFigure, new Rectangle(0, 0, 1, 1));
	}

	/**
	 * loads the layers of the figure
	 * 
	 * @param pane
	 */
	protected void addLayers(LayeredPane pane) {
		// Unlike ZoomableRootEditPart, feedback goes to a DisabledLayer, and three more layers are
		// stacked above the guides: a tooltip layer with XYLayout, a layer keyed
		// "specialHandlersLayer", and a ZeroExtentLayer under MARKERS_LAYER.
		pane.add(getScalableLayers(), SCALABLE_LAYERS);
		pane.add(new FreeformLayer(), HANDLE_LAYER);
		pane.add(new DisabledLayer(this), FEEDBACK_LAYER);
		pane.add(new GuideLayer(), GUIDE_LAYER);

		Layer guideLayer = new FreeformLayer();
		guideLayer.setLayoutManager(new XYLayout());
		pane.add(guideLayer, GUIDE_TOOLTIP_LAYER);

		FreeformLayer thirdLayer = new FreeformLayer();
		pane.add(thirdLayer, "specialHandlersLayer");

		pane.add(new ZeroExtentLayer(this), MARKERS_LAYER);

	}

	/**
	 * Return the scaled dimensions for the current canvas.
	 * 
	 * @return the scaled dimensions for the current canvas.
	 */
	private Dimension getScaledCanvasDimension() {
		Dimension dimension = new Dimension();
		AbstractCanvas canvas = EditorManager.getCurrentCanvas();
		if (canvas != null) {
			EVCDimension canvasSize = new EVCDimension(canvas.getSize());
			if (GefHelpers.isPreviewActive()) {
				dimension = GefHelpers.computeCanvasExtent((AbstractModel) canvas, getViewer());
			} else {
				dimension = new Dimension(canvasSize.width, canvasSize.height);
			}

			dimension.height *= mobileZoomManager.getZoom();
			dimension.width *= mobileZoomManager.getZoom();
		}

		return dimension;
	}

	@Override
	protected IFigure createFigure() {
		return super.createFigure();
	}

	/**
	 * This goes through getZoomManager, so it also works before the manager field has been
	 * created.
	 */
	public void setZoomAnimated(boolean isAnimated) {
		((MobileZoomManager) getZoomManager()).setAnimated(isAnimated);

	}
}
