package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.Graphics;

import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;

/**
 * Transparent figure that paints nothing, used by the template edit part.
 *
 */
class DynamicPanelEmptyFigure extends TransparentFreeformFigure {

    /**
     * Back reference to the owning template edit part. This figure paints nothing itself, so only
     * its children show.
     */
    final TemplateEditPart2 panel;

    /**
     * Constructor method.
     *
     * @param container the edit part that will reference this figure.
     */
    DynamicPanelEmptyFigure(TemplateEditPart2 container) {
        panel = container;
    }

    /**
     * Redefines the paintFigure method to leave out its background.
     *
     * @param graphics graphics Graphics object.
     */
    @Override
    protected void paintFigure(Graphics graphics) {
        // nothing is painted
    }

}
