package com.synezo.evc.gui.main.gef.drag;

import com.synezo.evc.gef.handlers.MoveHandler;
import com.synezo.evc.gef.handlers.SizeHandler;
import com.synezo.evc.gef.handlers.InteractionHandler;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.palettes.PalettePopupPanel;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.utils.ClipboardFormats;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Drag controller handles a drag using the GEF interaction handlers.
 * First call {@code begin()}.
 * Then call {@code findSizeHandler()} or {@code findMoveHandler()}.
 */
public class DragController {

	/**
	 * Palette item folders to check for DropTarget behavior.
	 */
	private List<PaletteFolder> paletteItems;

	/**
	 * Current selected viewer.
	 */
	private IViewer viewer;

	/**
	 * Toplevel adornment layer for interaction handles.
	 */
	private Group handleLayer;

	/**
	 * Indicates if the drag is active.
	 */
	private boolean active = true;

	/**
	 * Currently found move handler.
	 */
	private MoveHandler moveHandler;

	/**
	 * Currently found size handler.
	 */
	private SizeHandler sizeHandler;


	/**
	 * Initialize drag controller.
	 */
	public void begin() {
		// The palette folders are captured once here. isOverPaletteItem reads this list and reset
		// clears it, so begin must run before either of them.
		this.paletteItems = this.getPaletteItems();
		this.viewer = Application.instance.getEditorManager().getViewer();
		// Without an active viewer the handle layer stays unset and active keeps its previous
		// value. After a reset that value is false, so every drag callback does nothing.
		if (this.viewer != null) {
			LayoutRoot root = (LayoutRoot) this.viewer.getRootPart();
			this.handleLayer = root.getHandleLayer();
			this.active = true;
		}
	}

	/**
	 * Test if a node is outside the main scene.
	 * @param node Node to test.
	 * @return {@code True} if the node is outside the main scene. {@code False} otherwise.
	 */
	public static boolean isOutsideScene(Node node) {
		// Scenes are compared by reference, so a node in another window, or a node with no scene
		// at all, counts as outside.
		return node.getScene() != Application.instance.getPrimaryStage().getScene();
	}

	/**
	 * Determine if the mouse is over the canvas.
	 * @param evt Mouse event.
	 * @return {@code True} if the mouse is over the canvas.
	 */
	public boolean isOverCanvas(MouseEvent evt) {
		Point2D pos = new Point2D(evt.getScreenX(), evt.getScreenY());
		if (this.viewer != null) {
			Parent canvas = this.viewer.getCanvas();
			// Bounds are converted to screen coordinates so they can be compared with the event's
			// screen position, whichever window delivered the event.
			Bounds bounds = canvas.localToScreen(canvas.getBoundsInLocal());
			if (bounds.contains(pos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if the mouse is over a palette item whose selected tab is a DropTarget.
	 * @param evt Mouse event.
	 * @return {@code True} if the mouse is over such a palette item. {@code False} otherwise.
	 */
	public boolean isOverPaletteItem(MouseEvent evt) {
		Point2D pos = new Point2D(evt.getScreenX(), evt.getScreenY());
		for (PaletteFolder item : this.paletteItems) {
			final Bounds bounds = item.localToScreen(item.getBoundsInLocal());
			if (bounds.contains(new Point2D(pos.getX(), pos.getY())) &&
				item.getSelectedTab() instanceof DropTarget) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find all palette items of the floating and docked palette panels.
	 * @return Collection of palette items.
	 */
	public List<PaletteFolder> getPaletteItems() {
		List<PaletteFolder> output = new ArrayList<>();
		PaletteManager manager = Application.instance.getEditorManager().getCurrentEditor().getPalettes();
		// Floating panels are listed before docked ones. Only sash nodes that are themselves
		// palette folders are collected.
		for (PalettePopupPanel window : manager.getFloatingPanels()) {
			for (Node node : window.getSashNodes()) {
				if (node instanceof PaletteFolder) {
					output.add((PaletteFolder) node);
				}
			}
		}

		for (AbstractPalettePanel window : manager.getDockedPanels()) {
			for (Node node : window.getSashNodes()) {
				if (node instanceof PaletteFolder) {
					output.add((PaletteFolder) node);
				}
			}
		}
		return output;
	}

	/**
	 * Convert mouse event's screen position to canvas position.
	 * @param event Mouse event.
	 * @return Canvas position.
	 */
	public Point toCanvasPoint(MouseEvent event) {
		Point p1 = new Point(event.getScreenX(), event.getScreenY());
		Node root = Application.instance.getPrimaryStage().getScene().getRoot();
		// The result is relative to the screen origin of the main scene root. Example: a screen
		// position of (500, 300) with the root at (100, 40) gives (400, 260).
		Point p2 = FX2Geometry.toPoint(root.localToScreen(0, 0));
		p1 = p1.translate(-p2.x, -p2.y);
		return p1;
	}

	/**
	 * Search for a viewer part that supports a certain interaction
	 * handler marked with a particular operation key.
	 * @param <T> Type of interaction handler.
	 * @param type Class of interaction handler.
	 * @param operationKey Operation key.
	 * @param evt Mouse event.
	 * @return Found interaction handler.
	 */
	private <T extends InteractionHandler> T findInteraction(Class<T> type, String operationKey, MouseEvent evt) {
		Scene scene = Application.instance.getPrimaryStage().getScene();
		Point p = this.toCanvasPoint(evt);
		Node node = GeometryUtils.pickNodeAt(p.x, p.y, scene, scene.getRoot(), this.handleLayer);
		IVisualPart<? extends Node> part = PartUtils.retrieveVisualPart(this.viewer, node);

		// For moves, the picked part is passed through findSelectablePart before the fallback
		// below.
		if (operationKey == ToolType.SELECTION_TOOL.getName()) {
			part = LayoutPartUtils.findLayoutPart(part, true);
		}

		// This reads as part == null || (move && (canvas || no modifier)). A move falls back to
		// the root part unless the modifier is held over a non-canvas part. A size search falls
		// back only when nothing was picked.
		if (part == null || operationKey.equals(ToolType.SELECTION_TOOL.getName()) &&
			(part instanceof CanvasPart || !this.isMultiSelectPressed(evt))) {
			part = this.viewer.getRootPart();
		}

		if (part != null) {
			// This is the part's adapter registered under this type and operation key, or null
			// when the part has none.
			return part.getAdapter(AdapterKey.get(type, operationKey));
		}
		return null;
	}

	/**
	 * Search for a size handler.
	 * @param event Mouse event.
	 * @return Size handler. If null then no handler was found.
	 */
	public SizeHandler findSizeHandler(MouseEvent event) {
		SizeHandler handler = this.findInteraction(SizeHandler.class, ToolType.RESIZE_TOOL.getName(), event);
		// A handler whose host is detached from a viewer, or that is disabled, is not returned.
		if (handler != null && handler.getHost().getViewer() != null &&
			handler.isEnabled()) {
			return handler;
		}
		return null;
	}

	/**
	 * Search for a move handler.
	 * @param event Mouse event.
	 * @return Move handler. If null then no handler was found.
	 */
	public MoveHandler findMoveHandler(MouseEvent event) {
		MoveHandler handler = this.findInteraction(MoveHandler.class, ToolType.SELECTION_TOOL.getName(), event);
		if (handler != null && handler.getHost().getViewer() != null) {
			// A move handler is used only when it has no target, targets the canvas, or the
			// multi-select modifier is held. The cast to Object lets the instanceof check compile
			// whatever getTargetPart declares.
			if (handler.getTargetPart() == null || (Object) handler.getTargetPart() instanceof CanvasPart
				|| this.isMultiSelectPressed(event)) {
				return handler;
			}
		}
		return null;
	}

	/**
	 * Determine if the multi selection modifier is pressed
	 * (control on Windows, meta otherwise).
	 * @param event Mouse event.
	 * @return {@code True} if the modifier is being pressed. {@code False} otherwise.
	 */
	private boolean isMultiSelectPressed(MouseEvent event) {
		return Utils.isWindows() ? event.isControlDown() : event.isMetaDown();
	}

	/**
	 * Handle mouse drag outside the canvas.
	 * @param event Mouse event.
	 */
	public void onDrag(MouseEvent event) {
		if (!this.active) {
			return;
		}
		Point p = this.toCanvasPoint(event);
		// The converted point is passed as a Dimension, with x as the width and y as the height.
		Dimension d = new Dimension(p.x, p.y);
		SizeHandler handler = this.findSizeHandler(event);
		if (handler != null) {
			handler.dragOutsideCanvas(null, d);
		}
	}

	/**
	 * Handle mouse drag over the canvas.
	 * @param event Mouse event.
	 */
	public void onPress(MouseEvent event) {
		// This runs on every drag event over the canvas, not only on the initial press. It does
		// nothing after reset, or if begin found no viewer.
		if (!this.active) {
			return;
		}
		Point p = this.toCanvasPoint(event);
		Dimension d = new Dimension(p.x, p.y);
		MoveHandler moveHandler = this.findMoveHandler(event);
		if (moveHandler != null) {
			// The event source must be a Node. Its PRODUCT_TYPE property, possibly null, is handed
			// to the handler.
			String productType = (String) ((Node) event.getSource()).getProperties().get(ClipboardFormats.PRODUCT_TYPE);
			moveHandler.setProductType(productType);

			// startDrag is sent only while no move handler is recorded. Only the first handler
			// found in a drag is started; later ones are just recorded and dragged.
			if (this.moveHandler == null) {
				moveHandler.startDrag(null, d);
			}

			if (this.moveHandler != moveHandler) {
				this.moveHandler = moveHandler;
			}
			this.moveHandler.drag(null, d);
		}

		// The size search runs on the same event, so one event can drive both a move handler and a
		// size handler.
		SizeHandler sizeHandler = this.findSizeHandler(event);
		if (sizeHandler != null) {
			String productType = (String) ((Node) event.getSource()).getProperties().get(ClipboardFormats.PRODUCT_TYPE);
			sizeHandler.setProductType(productType);

			if (this.sizeHandler == null) {
				sizeHandler.startDrag(null, d);
			}

			if (this.sizeHandler != sizeHandler) {
				this.sizeHandler = sizeHandler;
			}
			this.sizeHandler.drag(null, d);
		}
	}

	/**
	 * Handle mouse release.
	 * @param event Mouse event.
	 */
	public void onRelease(MouseEvent event) {
		if (!this.active) {
			this.reset();
			return;
		}
		Point p = this.toCanvasPoint(event);
		Dimension d = new Dimension(p.x, p.y);
		// Handlers are looked up again at the release position instead of reusing the ones
		// recorded during the drag.
		MoveHandler moveHandler = this.findMoveHandler(event);
		if (moveHandler != null) {
			// The modifier state is set before endDrag so the drop sees whether the modifier is
			// held at release.
			moveHandler.setMultiSelect(this.isMultiSelectPressed(event));
			moveHandler.endDrag(null, d);
		}

		SizeHandler sizeHandler = this.findSizeHandler(event);
		if (sizeHandler != null) {
			sizeHandler.endDrag(null, d);
		}
		// After this, every callback is a no-op until the next begin.
		this.reset();
	}

	/**
	 * Reset the controller.
	 */
	public void reset() {
		this.viewer = null;
		// Throws NullPointerException if begin was never called, because the list is only assigned
		// there.
		this.paletteItems.clear();
		this.handleLayer = null;
		this.active = false;
		this.moveHandler = null;
		this.sizeHandler = null;
	}
}
