/*
 * Hides the tip shell on any mouse press: a disposed shell is handed to the controller's hide, and
 * a visible one is made invisible through the controller's static helper.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TipMouseDownListener extends MouseAdapter {
    final TipController controller;

    TipMouseDownListener(final TipController controller) {
        this.controller = controller;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        if (TipController.getShell(controller).isDisposed()) {
            controller.hide();
        } else {
            if (TipController.getShell(controller).isVisible()) {
                TipController.setShellVisible(controller, false);
            }
        }
    }
}
