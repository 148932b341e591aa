/*
 * Palette panel that, as it is constructed, adds itself to its manager's list of docked panels.
 */
package com.synezo.evc.gui.main.palettes;

public class DockablePalettePanel extends AbstractPalettePanel {

    public DockablePalettePanel(PaletteManager manager) {
        super(manager);
        manager.addDockedPanel(this);
    }
}
