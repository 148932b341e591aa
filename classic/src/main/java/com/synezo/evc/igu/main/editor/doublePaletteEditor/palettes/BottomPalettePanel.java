/*
 * Docked palette panel for the bottom side, identified by a fixed ID. It passes the side and
 * editor to the docked panel base and leaves its form margins untouched.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.LayoutEditor;

public class BottomPalettePanel extends DockedPanel {
    /**
     * ID of the bottom panel
     */
    public static final String BOTTOM_PANEL_ID = "BottomUIPalettePanel";

    public BottomPalettePanel(int side, LayoutEditor editor) {
        super(side, editor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getID() {
        return BottomPalettePanel.BOTTOM_PANEL_ID;
    }

    @Override
    protected void setFormMargins() { }


}
