/*
 * Hides the palette held as data on the folder's context menu when the menu item is selected, then
 * closes the menu.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PopupHideListener implements SelectionListener {
    final PaletteFolder owner;

	PopupHideListener(PaletteFolder folder) {
		owner = folder;
	}

	/**
     * {@inheritDoc}
     */
    public void widgetSelected(SelectionEvent e) {
        // Any other menu data, null included, is ignored and the menu is left as it is.
        if (owner.contextMenu.getData() instanceof BasePalette) {
            ((BasePalette) owner.contextMenu.getData()).hide();
            owner.contextMenu.setVisible(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
