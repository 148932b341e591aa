package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;

/**
 * Reorders tabs live while a palette tab is dragged horizontally inside its folder.
 */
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
        // The drop index comes from the horizontal distance moved since the drag started.
        PaletteDragListener.setDropIndex(owner, e.x - startX);
        BasePalette palette = (BasePalette)dragInfo.getSource();
        PaletteFolder.reorderTabOf(PaletteDragListener.getOwner(owner), 
        		PaletteDragListener.getDropIndex(owner), palette, PaletteDragListener.getTabs(owner));

        // The previous GC is disposed before a new one is made, so only one is alive at a time.
        PaletteDragListener.disposeGcOf(owner);
        // The drag image is drawn only while the image is alive. The overlay is redrawn either
        // way.
        if (!PaletteFolder.getDragImage(PaletteDragListener.getOwner(owner)).isDisposed()) {
        	PaletteDragListener.setDragGc(owner, new GC(PaletteFolder.getDragImage(PaletteDragListener.getOwner(owner))));
        	PaletteDragListener.getOwner(owner).tabFolder.drawDragImage(PaletteDragListener.getDragGc(owner), PaletteDragListener.getTabItems(owner), PaletteDragListener.getDropIndex(owner));
        }

        PaletteFolder.getPaintOverlay(PaletteDragListener.getOwner(owner)).redraw();
    }
}
