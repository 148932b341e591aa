/*
 * Docked palette panel for the left side, identified by a fixed ID, whose form margins give the
 * body's grid layout a two-pixel left margin.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import org.eclipse.swt.layout.GridLayout;

public class LeftPalettePanel extends DockedPanel {
    /**
     * ID of the left panel
     */
    public static final String LEFT_PANEL_ID = "LeftUIPalettePanel";


    public LeftPalettePanel(int side, IEVCEditor editor) {
        super(side, editor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getID() {
        return LeftPalettePanel.LEFT_PANEL_ID;
    }

    @Override
    protected void setFormMargins() {
        ((GridLayout) body.getLayout()).marginLeft = 2;
    }
}
