/*
 * Mouse-move handler for dragging a palette tab. Each move turns the horizontal offset from the
 * press point into a drop position, reorders the dragged palette's tab in the owning folder,
 * repaints the drag image and then redraws the overlay.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;

class DragMoveListener implements MouseMoveListener {

    final PaletteDragListener owner;

    private final int startX;

    private final DragInfo dragInfo;

    DragMoveListener(PaletteDragListener _owner, int _startX, DragInfo _dragInfo) {
        owner = _owner;
        startX = _startX;
        dragInfo = _dragInfo;
    }

    public void mouseMove(MouseEvent e) {
        // The offset is relative to the press point: pressing at x 40 and moving to x 100 passes
        // 60.
        PaletteDragListener.setDropIndexOf(owner, e.x - startX);
        // The drag source is assumed to be a BasePalette; any other source type throws a
        // ClassCastException.
        BasePalette palette = (BasePalette)dragInfo.getSource();
        PaletteFolder.reorderTabOf(PaletteDragListener.getOwnerOf(owner), 
        		PaletteDragListener.getDropIndexOf(owner), palette, PaletteDragListener.getTabsOf(owner));

        // The previous GC is released before a new one is opened, so at most one GC draws on the
        // drag image at a time.
        PaletteDragListener.disposeGcOf(owner);
        // If the drag image has already been disposed, drawing is skipped, but the overlay is
        // still redrawn.
        if (!PaletteFolder.getDragImage(PaletteDragListener.getOwnerOf(owner)).isDisposed()) {
        	PaletteDragListener.setDragGcOf(owner, new GC(PaletteFolder.getDragImage(PaletteDragListener.getOwnerOf(owner))));
        	PaletteDragListener.getOwnerOf(owner).tabFolder.drawDragImage(PaletteDragListener.getDragGcOf(owner), PaletteDragListener.createTabItemsOf(owner), PaletteDragListener.getDropIndexOf(owner));
        }

        PaletteFolder.getPaintOverlay(PaletteDragListener.getOwnerOf(owner)).redraw();
    }
}
