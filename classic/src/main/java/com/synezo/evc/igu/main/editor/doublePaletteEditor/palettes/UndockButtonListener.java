/*
 * Moves a docked palette folder into a new floating panel when its undock button is pressed,
 * acting only while the folder's owner is a DockedPanel. The panel comes from the editor's palette
 * manager, is sized and placed beside the folder's screen position, opened, and then receives the
 * folder after it is removed from the docked panel.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Listener of the undock button of every palette
 * 
 */
class UndockButtonListener extends SelectionAdapter {
    final PaletteFolder dockable;

    UndockButtonListener(PaletteFolder dockable) {
        this.dockable = dockable;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // //////////////////////////////////////////////////////////////////////////////////
        // Set final size and position of the floating panel and move its
        // contents to it
        // //////////////////////////////////////////////////////////////////////////////////
        if (dockable.getOwner() instanceof DockedPanel) {
            DockedPanel parentFolder = (DockedPanel) dockable.getOwner();

            // Create floating panel
            FloatingPanel au = dockable.getEditor().getEditorComposite().getPaletteManager().createFloatingPanel(false);

            // Restore layout
            au.restoreLayout();

            // Set size
            Point tabSize = dockable.tabFolder.getSize();
            // The size is the tab folder's plus fixed margins: a 200 x 300 folder gives a 204 x
            // 320 panel.
            int panelWidth = tabSize.x + 4;
            int panelHeight = tabSize.y + 16 + 4;
            au.setSize(panelWidth, panelHeight);

            // Get position
            Point tabFolderLoc = dockable.tabFolder.getLocation();
            // getLocation is relative to the parent, so it is converted to display coordinates
            // before it is used to place the panel.
            tabFolderLoc = dockable.tabFolder.getParent().toDisplay(tabFolderLoc);
            int x = tabFolderLoc.x;
            // A folder at x 800 on the right side gives x 900; on any other side it gives 700.
            x += parentFolder.getSide() == SWT.RIGHT ? 100 : -100;
            int y = tabFolderLoc.y;
            y -= 50;
            au.setLocation(x, y);

            // Open panel
            au.openPanel();

            // Move contents
            parentFolder.removePalette(dockable);
            au.addPalette(dockable);

            // Log
            GefUtilities.prototyperLogger.info("New floating panel (undock button): " + dockable.getName2());
        }

    }
}
