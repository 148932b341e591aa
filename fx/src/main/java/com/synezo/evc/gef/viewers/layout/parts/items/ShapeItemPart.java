/*
 * Binds an ImageMapComponent to an OutlineFigure and returns that component as both its content
 * and its model node. setHighlighted is the only method here that changes the figure's colours.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.OutlineFigure;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.paint.Color;

/**
 * Edit part for a ImageMapComponent. Its outline has no visible fill or stroke unless the part is
 * highlighted.
 */
public class ShapeItemPart extends StyledVisualPart<OutlineFigure> implements ViewerBoundComposite,Highlightable {

    @Override
    protected OutlineFigure doCreateVisual() {
        return new OutlineFigure();
    }

    @Override
    public ImageMapComponent getTargetTransform() {
        return (ImageMapComponent) super.getTargetTransform();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Highlighting passes the soft accent blue as the first colour and the full accent blue as
        // the second. Turning it off sets both to transparent, so repeated calls simply overwrite
        // each other.
        getVisual().setColors(highlighted ? ColorPalette.ACCENT_BLUE_SOFT : Color.TRANSPARENT,
                highlighted ? ColorPalette.ACCENT_BLUE : Color.TRANSPARENT);
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
