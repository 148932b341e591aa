/*
 * Tracks a drag of model elements and delivers it to palette folders whose selected tab is a
 * DropTarget. startDrag must come first: it stores the current editor's palette manager, which
 * getPaletteItems, updateHover, endDrag and drop read. While dragging, updateHover forwards the
 * pointer to targets under it and deactivates the rest. drop hands the items to matching targets
 * and then ends the drag.
 */
package com.synezo.evc.gui.main.gef.drag;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.palettes.PalettePopupPanel;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class PaletteDragState {
	private PaletteManager palette;
	private List<ModelElement> draggedItems;
	private boolean dragging;

	public List<ModelElement> getDraggedItems() {
		return draggedItems;
	}

	public void startDrag(List<ModelElement> data, MouseEvent evt) {
		palette = Application.instance.getEditorManager().getCurrentEditor().getPalettes();
		this.dragging = true;
		this.draggedItems = data;
	}

	/**
	 * Floating panels' folders come first, then docked ones; palette must already be set by
	 * startDrag or isOverPaletteItem.
	 */
	public List<PaletteFolder> getPaletteItems() {
		List<PaletteFolder> output = new ArrayList<>();
		for (PalettePopupPanel window : palette.getFloatingPanels()) {
			for (Node node : window.getSashNodes()) {
				if (node instanceof PaletteFolder) {
					output.add((PaletteFolder) node);
				}
			}
		}

		for (AbstractPalettePanel window : palette.getDockedPanels()) {
			for (Node node : window.getSashNodes()) {
				if (node instanceof PaletteFolder) {
					output.add((PaletteFolder) node);
				}
			}
		}
		return output;
	}

	public boolean isDragging() {
		return this.dragging;
	}

	public boolean isOverPaletteItem(MouseEvent evt) {
		// Re-reading the palettes here lets this test run before startDrag and follow the current
		// editor.
		palette = Application.instance.getEditorManager().getCurrentEditor().getPalettes();
		Point2D pos = new Point2D(evt.getScreenX(), evt.getScreenY());
		for (PaletteFolder item : this.getPaletteItems()) {
			final Bounds bounds = item.localToScreen(item.getBoundsInLocal());
			if (bounds.contains(new Point2D(pos.getX(), pos.getY())) &&
				item.getSelectedTab() instanceof DropTarget) {
				return true;
			}
		}
		return false;
	}

	public void updateHover(MouseEvent evt) {
		Point2D pos = new Point2D(evt.getScreenX(), evt.getScreenY());
		for (PaletteFolder item : this.getPaletteItems()) {
			final Bounds bounds = item.localToScreen(item.getBoundsInLocal());
			// Bounds are mapped to screen space so they compare with the event's screen point;
			// DropTarget tabs the pointer has left are deactivated.
			if (bounds.contains(new Point2D(pos.getX(), pos.getY())) &&
				item.getSelectedTab() instanceof DropTarget) {
				((DropTarget) item.getSelectedTab()).handleMouse(pos);
			} else {
				if (item.getSelectedTab() instanceof DropTarget) {
					((DropTarget) item.getSelectedTab()).deactivate();
				}
			}
		}
	}

	public void endDrag() {
		this.dragging = false;
		// Every DropTarget tab is deactivated whatever the pointer position; draggedItems is left
		// as it was.
		for (PaletteFolder item : this.getPaletteItems()) {
			if (item.getSelectedTab() instanceof DropTarget) {
				((DropTarget) item.getSelectedTab()).deactivate();
			}
		}
	}

	public void drop(MouseEvent evt) {
		for (PaletteFolder item : this.getPaletteItems()) {
			final Bounds bounds = item.localToScreen(item.getBoundsInLocal());
			// Each folder containing the point with a DropTarget tab receives onDrop, so
			// overlapping folders would all get the items.
			if (bounds.contains(new Point2D(evt.getScreenX(), evt.getScreenY())) &&
				item.getSelectedTab() instanceof DropTarget) {
				((DropTarget) item.getSelectedTab()).onDrop(this.draggedItems, new Point2D(evt.getScreenX(),
					evt.getScreenY()));
			}
		}
		// Runs even when no folder contained the drop point, so hover state is always cleared.
		this.endDrag();
	}
}
