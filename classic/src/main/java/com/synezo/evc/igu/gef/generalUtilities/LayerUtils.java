/*
 * Finds a draw2d layer for an edit part: it climbs to the ancestor placed directly under a
 * PopUpStackEditPart and asks that ancestor's layered pane for the layer at the index.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.PopUpStackEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;

import org.eclipse.draw2d.Layer;
import org.eclipse.gef.GraphicalEditPart;

public class LayerUtils {

    private LayerUtils(){    
    }
    
    public static Layer getLayer(GraphicalEditPart editPart, int layerIndex)
    {
        GraphicalEditPart part = editPart;
        // Stops at the part whose parent is a PopUpStackEditPart, or at the root when no such
        // parent exists.
        while (part.getParent() != null && !PopUpStackEditPart.class.isInstance(part.getParent()))
        {
            part = (GraphicalEditPart) part.getParent();
        }
        // Reaching the root means there is no stack ancestor, so there is no layer to return.
        if (part.getParent() == null)
        {
            return null;
        }
        ScreenLayeredPane figure;
        // A pop-up part supplies its pop-up figure. Any other part's figure must be a
        // ScreenLayeredPane, or the cast fails.
        if (part instanceof PopUpEditPart)
        {
            figure = (ScreenLayeredPane) ((PopUpEditPart) part).getContentFigure();
        } else {
            figure = (ScreenLayeredPane)part.getFigure();
        }
        return figure.getLayer(layerIndex);
    }
}
