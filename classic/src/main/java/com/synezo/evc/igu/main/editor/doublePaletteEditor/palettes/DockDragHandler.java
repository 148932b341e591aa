/*
 * Drag listener for a palette folder. On drag start it tells the folder which source is moving and
 * records the mouse point. On drag end with no target control, it floats that source at the offset
 * position. In both drop cases it then disposes the drag image and hides the paint overlay.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;

import org.eclipse.swt.graphics.Point;

class DockDragHandler implements DragListener {
    Point startPoint;
    final PaletteFolder folder;

    DockDragHandler(PaletteFolder folder) {
        this.folder = folder;
        startPoint = new Point(0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDragStart(DragInfo event) {
        folder.beginDrag(event.getSource());
        startPoint.x = event.mouseX;
        startPoint.y = event.mouseY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDragEnd(DragInfo event) {
        if (event.getTargetControl() == null) {
            // Subtracting the start point keeps the grab offset. For example, a start of (10,5)
            // and an end of (110,45) give (100,40) in tab folder coordinates, which are then
            // converted to display coordinates.
            Point xy = folder.tabFolder.toDisplay(event.mouseX - startPoint.x, event.mouseY - startPoint.y);
            PaletteFolder.dropAsFloatingOf(folder, event.getSource(), xy);
        }

        if (PaletteFolder.getDragImage(folder) != null && !PaletteFolder.getDragImage(folder).isDisposed())
            PaletteFolder.getDragImage(folder).dispose();

        if (PaletteFolder.getPaintOverlay(folder) != null && !PaletteFolder.getPaintOverlay(folder).isDisposed()) {
            PaletteFolder.getPaintOverlay(folder).setVisible(false);
        }
    }

}
