/*
 * Shows and hides a drop indicator strip on a docked panel while something is dragged over it.
 * Entering sets the strip's layout hint to 40 px on the panel's axis and adds an
 * EdgeIndicatorPainter. Moving or dropping sets it back to 3 px and removes that painter. A
 * dragged floating panel is made non-opaque on enter and opaque again on move. A drop hands the
 * source to DockedPanel.dropOnEmptyPanelOf.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The listener that handles everything related to dragging a drop indicator
 * over a docked panel
 */
class DropIndicatorListener implements DndListener {
	/**
	 * Created once in the constructor, so the same instance is added and removed and
	 * removePaintListener can find it.
	 */
	PaintListener paintListener;
	final DockedPanel owner;

	private final GridData layoutData;

	private final Composite composite;

	DropIndicatorListener(DockedPanel owner, GridData layoutData, Composite composite) {
		this.owner = owner;
		this.layoutData = layoutData;
		this.composite = composite;
		this.paintListener = new EdgeIndicatorPainter(this);
	}

	@Override
	public void onDrop(DragInfo info) {
		// Vertical panels reset the height hint and other panels the width hint; unlike onMove and
		// onEnter, a drop does not re-lay out the parent.
		if (DockedPanel.isVerticalOf(owner)) {
			layoutData.heightHint = 3;
		} else {
			layoutData.widthHint = 3;
		}
		composite.removePaintListener(paintListener);
		composite.redraw();
		DockedPanel.dropOnEmptyPanelOf(owner, info.getSource());
	}

	@Override
	public void onMove(DragInfo info) {
		if (DockedPanel.isVerticalOf(owner)) {
			layoutData.heightHint = 3;
		} else {
			layoutData.widthHint = 3;
		}
		composite.removePaintListener(paintListener);
		composite.redraw();
		owner.container.getParent().layout();

		// Only floating panels have an opacity to restore; other source types are left untouched.
		if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) info.getSource()).setOpaque(true);
		}
	}

	@Override
	public void onEnter(DragInfo info) {
		if (DockedPanel.isVerticalOf(owner)) {
			layoutData.heightHint = 40;
		} else {
			layoutData.widthHint = 40;
		}
		composite.addPaintListener(paintListener);
		composite.redraw();
		owner.container.getParent().layout();

		if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) info.getSource()).setOpaque(false);
		}
	}

	/**
	 * Static accessor through which EdgeIndicatorPainter reads the docked panel's side.
	 */
	static DockedPanel getOwner(DropIndicatorListener listener) {
		return listener.owner;
	}
}
