package com.synezo.evc.gui.main.palettes;

/**
 * The editor's centre panel: the folder holding the canvas viewer and the folders dropped beside
 * it. Like the side panels it is registered as docked with the manager, which finds it as the
 * CENTER side. It can be collapsed vertically, one folder then folded away under the viewer (its
 * sash's collapsed item).
 */
public class ViewerPalette extends DockablePalettePanel {

    private boolean verticalCollapsed;

    public ViewerPalette(PaletteManager manager) {
        super(manager);
    }

    public PaletteSash getSashForm() {
        return sash;
    }

    public boolean isVerticalCollapsed() {
        return verticalCollapsed;
    }

    public void setVerticalCollapsed(boolean verticalCollapsed) {
        this.verticalCollapsed = verticalCollapsed;
    }
}
