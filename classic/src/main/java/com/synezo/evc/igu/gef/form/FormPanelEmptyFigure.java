package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.Graphics;

import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;

/**
 * Transparent figure that paints nothing, used by the screen item group
 * edit part.
 *
 */
class FormPanelEmptyFigure extends TransparentFreeformFigure {

    /**
     * Back reference to the owning screen item group edit part. This figure paints nothing itself,
     * so only its children show.
     */
    final ScreenItemGroupEditPart panel;

    /**
     * Constructor method.
     *
     * @param container the edit part that will reference this figure.
     */
    FormPanelEmptyFigure(ScreenItemGroupEditPart container) {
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
