package com.synezo.evc.gui.main.palettes;

/**
 * The editor's centre panel: the folder holding the canvas viewer and the folders dropped beside
 * it. Unlike the side panels it is not registered as docked with the manager.
 */
public class ViewerPalette extends AbstractPalettePanel {

    public ViewerPalette(PaletteManager manager) {
        super(manager);
    }
}
