/*
 * Selects a canvas from mouse clicks in two steps. click marks a press and focuses the host
 * visual; for a primary double click, or a press inside the canvas outer pane, it opens the
 * matching properties view and makes the canvas model the only selected element. handleClickEvent
 * acts only after such a press: it clears the selection unless the selection already holds the
 * host's model, and passes the event to handleClick when a selection tool is requested. accept
 * tests the wider union of panes from computeBounds, while the double-click test uses the outer
 * pane alone.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.MouseEventFilter;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.DeviceCanvas;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ClickSelectHandler extends AbstractHandler
		implements ClickEventHandler, ClickCountHandlerMarker, MouseEventFilter, SelectionClickHandler {
	
	/**
	 * Set by click and cleared by handleClickEvent, so each press is processed at most once, and a
	 * click event with no press before it is ignored.
	 */
	private boolean pressed = false;
	
	@Override
	public void click(MouseEvent event) {
		
		pressed = true;
		ElementSelectionModel elementSelectionModel = getHost().getRoot().getViewer()
				.getAdapter(ElementSelectionModel.class);
		getHost().getVisual().requestFocus();
		// The canvas branch needs the primary button, a host that is not a scenario canvas, and
		// either two or more clicks or a scene point inside the outer pane only; a single press
		// that falls only in the inner pane does not select.
		if (event.getButton().equals(MouseButton.PRIMARY) && !(getHost() instanceof ScenarioCanvasPart)
				&& (event.getClickCount() >= 2 || hitsExtendedBounds(event))) {
			CanvasPart model = (CanvasPart) getHost();
			showPropertiesFor(((LayoutPart)model).getTargetTransform());
			if (elementSelectionModel != null) {
				elementSelectionModel.reset();
				elementSelectionModel.addSelected((ModelElement) model.getCanvasModel());
				elementSelectionModel.setSelectedItem(null);
			}
		}
		
		event.consume();
	}
	
	@Override
	public void handleClickEvent(MouseEvent event) {
		if (!pressed) {
			return;
		}
		pressed = false;
		IVisualPart<? extends Node> host = getHost();
		IViewer viewer = host.getRoot().getViewer();
		ElementSelectionModel elementSelectionModel = viewer
				.getAdapter(ElementSelectionModel.class);
		getHost().getVisual().requestFocus();
		// A selection that already contains the host's model is kept, so clicking an element that
		// is already selected does not drop it.
		if (elementSelectionModel != null && !elementSelectionModel.getSelectedElements()
				.contains(((LayoutPart)host).getTargetTransform())) {
			elementSelectionModel.reset();
			elementSelectionModel.setSelectedItem(null);
		}
		// The tool check uses the resolved target part, not the host, so a handle part is judged
		// by the viewer of the part it is anchored to.
		if (isEditable(resolveTargetPart())) {
			handleClick(event, viewer, host);
		}
		event.consume();
	}
	
	private void showPropertiesFor(ModelElement element) {
		// Maps the element type to the GefContext property that shows its panel; any other element
		// type sets nothing.
		String property = null;
		if (element instanceof ScreenAction) {
			property = "show_screens_property";
		} else if ((Object) element instanceof TemplateAction) {
			property = "show_templates_property";
		} else if (element instanceof CustomComponent) {
			property = "show_masters_property";
		}
		
		if (property != null) {
			GefContext.getInstance().setProperty(property, null);
		}
	}

	protected IVisualPart<? extends Node> resolveTargetPart() {
		IVisualPart<? extends Node> targetPart = (IVisualPart<? extends Node>) getAdaptable();
		// For a handle part, the key of the first anchorage stands for the target; this step
		// expects at least one anchorage.
		if (getAdaptable() instanceof IHandlePart) {
			targetPart = ((IHandlePart<?>) getAdaptable()).getAnchoragesUnmodifiable().keys().iterator().next();
		}
		return targetPart;
	}

	protected boolean isEditable(IVisualPart<? extends Node> hostPart) {
		ToolStateModel toolStateModel = hostPart.getViewer().getAdapter(ToolStateModel.class);
		// A missing ToolStateModel counts as editable; otherwise only the selection and direct
		// selection tools let the click be handled.
		if (toolStateModel != null && !toolStateModel.getRequestedTool().equals(ToolType.SELECTION_TOOL)
				&& !toolStateModel.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL)) {
			return false;
		}
		return true;
	}

	/**
	 * Scene-space bounds of the canvas, or null when the adaptable is not a CanvasPart attached to
	 * a viewer. With true only the outer pane is used; with false it is unioned with the inner
	 * pane (device preview for device canvases) and, for ScreenAction/3, the pane at its maximum
	 * size.
	 */
	private Rectangle computeBounds(boolean isDoubleClick) {
		if ((getAdaptable() instanceof CanvasPart) && ((IVisualPart) getAdaptable()).getViewer() != null) {
			CanvasPart visualPart = (CanvasPart) getAdaptable();
			ResolutionCanvas rectangle = visualPart.getResolutionCanvas();
			Rectangle localToSceneBounds = FX2Geometry
					.toRectangle(rectangle.getOuterPane().localToScene(rectangle.getOuterPane().getBoundsInLocal()));
			if (!isDoubleClick) {
				Region innerPane;
				if (rectangle instanceof DeviceCanvas) {
					innerPane = ((DeviceCanvas) rectangle).getDevicePreview();
					localToSceneBounds = localToSceneBounds
							.union(FX2Geometry.toRectangle(innerPane.localToScene(innerPane.getBoundsInLocal())));
				} else {
					innerPane = rectangle.getInnerPane();
					localToSceneBounds = localToSceneBounds
							.union(FX2Geometry.toRectangle(innerPane.localToScene(innerPane.getBoundsInLocal())));
				}
				if ((visualPart.getCanvasModel() instanceof ScreenAction)
						|| ((Object) visualPart.getCanvasModel() instanceof TemplateAction)) {
					// Rectangle(0, 0, maxWidth, maxHeight) in the content's local space is mapped
					// to the scene and its bounding box is added; e.g. a maximum size of 800 by
					// 600 adds that box at the content's scene origin, even when the content is
					// drawn smaller.
					localToSceneBounds = localToSceneBounds.union(NodeUtils.localToScene(((PaneHolder) rectangle).getContent(),
							new Rectangle(0.0D, 0.0D, ((PaneHolder) rectangle).getContent().getMaxWidth(),
									((PaneHolder) rectangle).getContent().getMaxHeight()))
							.getBounds());
				}
			}

			return localToSceneBounds;
		}
		return null;
	}

	@Override
	public boolean accept(MouseEvent event) {
		if (event == null) {
			return false;
		}
		// Passes only when the scene point falls inside the widened bounds; it never passes for a
		// canvas without a viewer, since computeBounds then returns null.
		return containsEvent(event, computeBounds(false));
	}

	private boolean hitsExtendedBounds(MouseEvent event) {
		if (event == null) {
			return false;
		}
		return containsEvent(event, computeBounds(true));
	}

	private boolean containsEvent(MouseEvent event, Rectangle bounds) {
		if (bounds == null) {
			return false;
		}
		// Scene coordinates are compared directly, since every pane is already mapped to scene
		// space; e.g. bounds at 10,10 sized 100 by 50 contain scene point 60,40 but not 120,40.
		return bounds.contains(new Point(event.getSceneX(), event.getSceneY()));
	}
}
