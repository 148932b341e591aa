package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

class PanelMouseListener implements MouseListener {
    final PaletteFolder folder;

    PanelMouseListener(PaletteFolder folder) {
        this.folder = folder;
    }

    /**
     * Ignored by the folder
     *
     * @param e The ignored event
     */
    public void mouseUp(MouseEvent e) {
    }

    /**
     * Starts dragging the tab under the cursor, or the whole folder if there is none
     *
     * @param e The mouse event
     */
    public void mouseDown(MouseEvent e) {
        Control source = (Control) e.getSource();
        // Coordinates are relative to the control that received the event. A null result means the
        // press missed every tab, so the whole folder is dragged.
        BasePalette tab = folder.findTabAt(source, e.x, e.y);
        if (tab != null) {
            PaletteFolder.getDragControllerOf(folder).setDragSource(tab);
        } else {
            PaletteFolder.getDragControllerOf(folder).setDragSource(folder);
        }
    }

    /**
     * Ignored by the folder
     *
     * @param e The ignored event
     */
    public void mouseDoubleClick(MouseEvent e) {
    }
}
