package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;

/**
 * Transparent panel
 * 
 */
public class TransparentPanel extends Panel {

    /**
     * Empty implementation because we do not want to paint nothing
     * 
     * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
     */
    protected void paintFigure(Graphics graphics) {
        // NOP
        // la implementacion padre pinta el background de la figura,
        // pero no queremos que se pinte nada
    }
}
