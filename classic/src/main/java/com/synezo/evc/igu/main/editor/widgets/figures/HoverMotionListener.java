package com.synezo.evc.igu.main.editor.widgets.figures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

/**
 * Listener for hover events on the figures.
 */
class HoverMotionListener implements MouseMotionListener {

    /**
     * Set once; each figure gets its own listener.
     */
    final ItemFigure owner;

    /**
     * Instantiates a new hover motion listener.
     *
     * @param owner the owner
     */
    HoverMotionListener(ItemFigure owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent arg0) {
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
        // Hover colors are applied on enter and cleared on exit; the other motion events leave the
        // figure unchanged.
        ItemFigure.setHovered(owner, true);
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
        ItemFigure.setHovered(owner, false);
    }

    @Override
    public void mouseHover(MouseEvent arg0) {
    }

    @Override
    public void mouseMoved(MouseEvent arg0) {
    }
}
