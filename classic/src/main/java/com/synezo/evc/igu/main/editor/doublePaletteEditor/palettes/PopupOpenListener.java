/*
 * Detaches the palette held as data on the folder's context menu into a floating panel when the
 * menu item is selected. The drop point is the event position in display coordinates, moved 25
 * pixels toward the center of the primary monitor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class PopupOpenListener implements SelectionListener {
    final PaletteFolder owner;

	PopupOpenListener(PaletteFolder folder) {
		owner = folder;
	}

	/**
     * {@inheritDoc}
     */
    public void widgetSelected(SelectionEvent e) {
        if (owner.contextMenu.getData() instanceof BasePalette) {
            try {
                int offset = 25;
                BasePalette panel = (BasePalette) owner.contextMenu.getData();
                // For example, on a 1920x1080 monitor, a point at (1500, 100) has x above 960, so
                // x becomes 1475, and y below 540, so y becomes 125.
                Point aux = panel.getComposite().toDisplay(e.x, e.y);
                Rectangle rect = Display.getDefault().getPrimaryMonitor().getBounds();
                aux.x = aux.x > rect.width / 2 ? aux.x - offset : aux.x + offset;
                aux.y = aux.y < rect.height / 2 ? aux.y + offset : aux.y - offset;
                PaletteFolder.dropAsFloatingOf(owner, panel, aux);
                owner.contextMenu.setVisible(false);
            } catch (Exception ex) {
                GefUtilities.prototyperLogger.error("Error detaching palette", ex);
                owner.contextMenu.setVisible(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
