package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Disabled layer whose extent is empty while its first child is a
 * RectangleOutlineFigure.
 * 
 */
class ExtentLayer extends FreeformLayer {
    final LayeredRootEditPart rootEditPart;

    /**
     * Constructor for ExtentLayer.
     * 
     * @param editpart
     */
    ExtentLayer(LayeredRootEditPart editpart) {
        super();
        rootEditPart = editpart;
        setEnabled(false);
    }

    /**
     * @see org.eclipse.draw2d.FreeformLayer#getFreeformExtent()
     */
    public Rectangle getFreeformExtent() {
        // While the outline figure is the first child, the layer reports an empty extent so the
        // outline never enlarges the scrollable area. Otherwise the normal union of children
        // applies.
        if (getChildren().size() >= 1 && getChildren().get(0) instanceof com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.RectangleOutlineFigure)
            return new Rectangle(0, 0, 0, 0);
        else
            return super.getFreeformExtent();
    }
}
