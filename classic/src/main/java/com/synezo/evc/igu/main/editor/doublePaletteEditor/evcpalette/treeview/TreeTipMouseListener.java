package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the control a {@link TipController} is installed on hides the tip.
 */
class TreeTipMouseListener extends MouseAdapter {
    final TipController controller;

    TreeTipMouseListener(final TipController controller) {
        this.controller = controller;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        controller.hide();
    }
}
