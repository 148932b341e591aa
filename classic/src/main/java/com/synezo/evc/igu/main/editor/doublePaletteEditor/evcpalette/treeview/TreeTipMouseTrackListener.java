package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * The pointer leaving the control a {@link TipController} is installed on hides the tip (a key
 * press does the same through TipKeyListener's synthetic exit).
 */
class TreeTipMouseTrackListener extends MouseTrackAdapter {
    final TipController controller;

    TreeTipMouseTrackListener(final TipController controller) {
        this.controller = controller;
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        controller.hide();
    }
}
