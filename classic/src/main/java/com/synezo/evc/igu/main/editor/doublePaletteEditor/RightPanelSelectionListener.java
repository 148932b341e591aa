/*
 * Pins or unpins the editor's right palette panel on each click, then has the editor update its
 * collapse buttons to match.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This Listener detects the click form the right panel
 */
class RightPanelSelectionListener extends SelectionAdapter {

    final AbstractDoublePaletteEditor panels;

    RightPanelSelectionListener(AbstractDoublePaletteEditor obj) {
        this.panels = obj;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panels.getRightPalettePanel().togglePinned();
        // This runs after togglePinned so the buttons reflect the new pinned state.
        panels.updateCollapseButtons();
    }

}
