/*
 * Swaps the owning palette panel's toggle label image while the mouse is over it: the hover image
 * on entry, the normal toggle image on exit.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class ImageHoverListener extends MouseTrackAdapter {
    final PalettePanel owner;

    ImageHoverListener(PalettePanel owner) {
        this.owner = owner;
    }

    public void mouseEnter(MouseEvent e) {
        owner.toggleLabel.setImage(PalettePanel.hoverImageOf(owner));
    }
    public void mouseExit(MouseEvent e) {
        owner.toggleLabel.setImage(PalettePanel.toggleImageOf(owner));

    }
    /**
     * Hovering needs no work of its own, because the image was already changed on entry.
     */
    public void mouseHover(MouseEvent e) {

    }
}
