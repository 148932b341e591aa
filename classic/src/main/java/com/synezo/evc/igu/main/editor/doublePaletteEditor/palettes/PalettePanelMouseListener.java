/*
 * Mouse handler for a palette folder's tab strip. Pressing the right button (3) on a tab shows the
 * folder's context menu, creating it first if it is missing or disposed, and stores the clicked
 * palette as the menu data. Pressing the middle button (2) hides that palette. Presses outside a
 * tab are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

class PalettePanelMouseListener implements MouseListener {
    final PaletteFolder owner;

    PalettePanelMouseListener(PaletteFolder _owner) {
        owner = _owner;
    }

    public void mouseUp(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        BasePalette palette = owner.findTabAt((Control) e.getSource(), e.x,
                e.y);
        if (palette != null) {
            if (e.button == 3) {
                if (owner.contextMenu == null || owner.contextMenu.isDisposed()) {
                    owner.createMenu();
                }
                // If the menu is already open, neither visibility nor data changes, so the menu
                // keeps the palette it was opened for.
                if (!owner.contextMenu.isVisible()) {
                    owner.contextMenu.setVisible(true);
                    owner.contextMenu.setData(palette);
                }
            } else if (e.button == 2) {
                palette.hide();
            }
        }
    }

    public void mouseDoubleClick(MouseEvent e) {
    }
}
