/*
 * Base GEF edit part for a site canvas whose model is an AbstractCanvas and whose two children are
 * that canvas and its item group, drawn in a transparent, non-opaque freeform figure. Property
 * changes drive refreshes: a "_property" change refreshes this part and, while the user-interface
 * editor is active, its parent, while other keys only refresh visuals or revalidate the scrollable
 * viewport. Refreshing visuals keeps the size layer and the device-frame layer built by
 * MobileCanvasEditPart in step with the canvas size, the orientation and the project's simulation
 * device.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.editPartFactories.RootContentEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.Activatable;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;

/**
 * This gef <tt>EditPart</tt> represents the site canvas.
 * 
 */
public abstract class CanvasEditPart extends AbstractModelEditPart implements Activatable {

	private IFigure figure;

	@Override
	protected IFigure createFigure() {
		this.figure = new TransparentFreeformFigure();
		figure.setLayoutManager(new FreeformLayout());
		figure.setOpaque(false);

		return figure;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getModelChildren() {
		// The list always has exactly two entries in this order: the canvas model of this part,
		// then its item group.
		List modelChildren = new ArrayList();

		modelChildren.add(getCanvas());
		modelChildren.add(getCanvas().getItemGroup());

		return modelChildren;
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());

	}

	/**
	 * Reacts to a changed property.
	 * 
	 * @param event
	 *            , the {@link PropertyChangeEvent}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		super.propertyChange(event);

		// Canvas content change: in preview mode the view first scrolls back to the origin, then
		// this part refreshes, and the parent is refreshed too when the user-interface editor is
		// active.
		if (event.getPropertyName().equals("_property")) {

			// The control is checked to be a FigureCanvas before the cast, because scrollTo is
			// only available there.
			if (GefHelpers.isPreviewActive() && getViewer() != null && getViewer().getControl() != null
					&& getViewer().getControl() instanceof FigureCanvas) {

				FigureCanvas figureCanvas = (FigureCanvas) getViewer().getControl();
				figureCanvas.scrollTo(0, 0);
			}

			refresh();

			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
				refreshParent();
			}

		} else if (event
				.getPropertyName()
				.equals("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility")) {
			// The size-visibility preference is read again inside updateSizeLayer, so a visuals
			// refresh is enough to apply the toggle.
			refreshVisuals();
		} else if (event.getPropertyName().equals("refresh_bounds")) {
			refreshVisuals();
		} else if (event.getPropertyName().equals("refresh_scrolls")) {
			validateViewport();
		}

	}

	protected void refreshParent() {
		// A ContentEditPart parent gets forceRefresh, which disposes cached controls and rebuilds
		// its children; a pop-up parent or any other parent gets only a plain refresh.
		if (getParent() instanceof ContentEditPart && !isParentPopUp()) {
			final ContentEditPart parentEditPart = (ContentEditPart) getParent();
			parentEditPart.forceRefresh();
		} else {
			getParent().refresh();
		}
	}

	public boolean isActivatable() {
		return false;
	}

	private boolean isParentPopUp() {
		return PopUpEditPart.class.isInstance(getParent());
	}

	private Point computeMaxSize() {
		Point thisSize = this.getCanvasSizePoint();
		if (EditorManager.getCurrentCanvas() instanceof Screen) {
			final EVCDimension screenSize = new EVCDimension(((Screen) EditorManager.getCurrentCanvas()).getSize());
			final EVCDimension templateSize = ((Screen) EditorManager.getCurrentCanvas()).getTemplate().getSize();

			thisSize.x = screenSize.width >= templateSize.width ? screenSize.width : templateSize.width;
			thisSize.y = screenSize.height >= templateSize.height ? screenSize.height : templateSize.height;
		} else if (EditorManager.getCurrentCanvas() instanceof Template
				|| EditorManager.getCurrentCanvas() instanceof CustomComponent) {
			final EVCDimension size = new EVCDimension(EditorManager.getCurrentCanvas().getSize());
			thisSize.x = size.width;
			thisSize.y = size.height;
		}

		return thisSize;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// The size layer and the device frame are laid out first, then the background and size
		// layers are forced visible; because the size layer itself is shown again here, for web
		// devices the preference takes effect through the visibility of its children set in
		// updateSizeLayer.
		updateSizeLayer();
		updateMobileLayer(getCanvas());

		if (getLayer(MobileCanvasEditPart.BACKGROUND_LAYER) != null) {
			getLayer(MobileCanvasEditPart.BACKGROUND_LAYER).setVisible(true);
			getLayer(MobileCanvasEditPart.BACKGROUND_LAYER).setEnabled(true);
		}
		
		if (getLayer(MobileCanvasEditPart.SIZE_LAYER) != null) {
			getLayer(MobileCanvasEditPart.SIZE_LAYER).setVisible(true);
		}

	}

	/**
	 * Force update of scrolls.
	 */
	public void validateViewport() {

		// Assumes the viewer's control is a FigureCanvas; validating its viewport recomputes the
		// scroll ranges.
		FigureCanvas figureCanvas = (FigureCanvas) getViewer().getControl();
		figureCanvas.getViewport().validate();

	}

	protected Point getCanvasSizePoint() {
		return GefHelpers.dimensionToPoint(new EVCDimension(getCanvas().getCanvasSize()));
	}

	protected AbstractCanvas getCanvas() {
		return (AbstractCanvas) getModel();
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		// This part supplies no drag tracker of its own.
		return null;
	}

	@Override
	public void setSelected(int value) {
		// An IllegalArgumentException raised by the superclass while changing the selection state
		// is swallowed, so selection changes on this part never fail with it.
		try {
			super.setSelected(value);
		} catch (IllegalArgumentException e) {

		}
	}

	protected void updateSizeLayer() {
		// Nothing happens when the root has no size layer.
		if (getLayer(MobileCanvasEditPart.SIZE_LAYER) != null) {
			IFigure sizeLayer = getLayer(MobileCanvasEditPart.SIZE_LAYER);
			AbstractCanvas canvas = getCanvas();

			if (canvas != null) {
				// Only for the web simulation device does the canvas-size preference control the
				// visibility of the layer and of each of its children.
				if (canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {
					boolean visible = EVCPlugin.getDefault().getPreferenceStore()
							.getBoolean("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");
					for (Object figure : sizeLayer.getChildren()) {
						if (figure instanceof IFigure) {
							((IFigure) figure).setVisible(visible);
						}
					}
					sizeLayer.setVisible(visible);
				}
				// Take the canvas size and invert the height & width if the
				// device is in landscape mode.
				EVCDimension canvasSize = new EVCDimension(canvas.getCanvasSize());
				// Example: a 320 x 480 canvas in landscape gives 480 x 320.
				if (canvas.getOrientation2().equals(Orientation.LANDSCAPE)) {
					int aux = canvasSize.width;
					canvasSize.width = canvasSize.height;
					canvasSize.height = aux;
				}

				// Check if the size border differs from the current canvas size
				if (((IFigure) sizeLayer.getChildren().get(0)).getBounds().width != canvasSize.width
						|| ((IFigure) sizeLayer.getChildren().get(0)).getBounds().height != canvasSize.height) {
					Rectangle rectangle = new Rectangle(0, 0, canvasSize.width, canvasSize.height);
					sizeLayer.setConstraint((IFigure) sizeLayer.getChildren().get(0), rectangle);

					Label sizeLabel = (Label) sizeLayer.getChildren().get(1);
					// For a 480 x 320 canvas the label reads "480 x 320".
					sizeLabel.setText("" + canvasSize.width + " x " + canvasSize.height);

					Dimension extentSize = FigureUtilities.getTextExtents(
							"" + canvasSize.width + " x " + canvasSize.height, sizeLabel.getFont());

					// The label sits just below the border and is right-aligned with it: with a
					// text width of 50 on a 480 x 320 canvas its bounds start at x 430, y 320.
					sizeLayer.setConstraint(sizeLabel, new Rectangle(canvasSize.width - extentSize.width,
							canvasSize.height, extentSize.width, extentSize.height));
				}
			}
		}

	}

	@Override
	protected void register() {
		super.register();
	}

	protected void updateMobileLayer(AbstractCanvas currentScreen) {

		// Device frames are laid out only for non-web simulation devices.
		if (!currentScreen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {

			if (getLayer(MobileCanvasEditPart.MOBILE_LAYER) != null && currentScreen != null) {

				// Configures the device frame an layout it

				SimulationDevice device = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
						.getSimulationSettings().getApiSimulationDevice();
				AbstractCanvas.Orientation deviceOrientation = currentScreen.getOrientation2();

				if (getLayer(MobileCanvasEditPart.MOBILE_LAYER) != null
						&& getLayer(MobileCanvasEditPart.MOBILE_LAYER) instanceof DeviceFrameLayer) {

					// The title bar and the home button of the device must be
					// hidden in nested levels.
					boolean hiddenComponents = true;
					// The title bar and home button stay visible only when the root's contents
					// part is a RootContentEditPart, that is, at the top navigation level.
					if (getRoot().getContents() instanceof RootContentEditPart) {
						hiddenComponents = false;
					}

					DeviceFrameLayer deviceFrameLayer = (DeviceFrameLayer) getLayer(MobileCanvasEditPart.MOBILE_LAYER);
					// iOS devices are drawn by layoutDevice; every other device gets an
					// image-based frame sized from the canvas size, truncated to int.
					if (SimulationDevice.isIOSDevice(device)) {
						deviceFrameLayer.layoutDevice(device, deviceOrientation, hiddenComponents);
					} else {

						deviceFrameLayer.layoutDeviceWithImages(device, deviceOrientation, (int) currentScreen
								.getCanvasSize().width, (int) currentScreen.getCanvasSize().height, hiddenComponents);
					}
				}
			}
		}
		
	}
}
