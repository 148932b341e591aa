/*
 * Docked palette panel for the right side, identified by a fixed id and adding a 2-pixel right
 * margin to its body layout.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import org.eclipse.swt.layout.GridLayout;

/** Palette panel for the right side */
public class RightPalettePanel extends DockedPanel {

    public static final String rightPanelId = "RightUIPalettePanel";

    public RightPalettePanel(int style, IEVCEditor owner) {
        super(style, owner);
    }

    @Override
    public String getID() {
        return rightPanelId;
    }

    @Override
    protected void setFormMargins() {
        // Assumes the body already has a GridLayout.
        GridLayout gr = (GridLayout) body.getLayout();
        gr.marginRight = 2;
    }
}
