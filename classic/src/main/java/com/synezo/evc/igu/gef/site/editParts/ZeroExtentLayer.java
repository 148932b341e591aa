/*
 * Freeform layer whose freeform extent is always an empty rectangle at the origin, so its children
 * never enlarge the pane's overall freeform extent.
 */
package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.geometry.Rectangle;

class ZeroExtentLayer extends FreeformLayer {

    final MobileCanvasEditPart canvasEditPart;

    ZeroExtentLayer(MobileCanvasEditPart editPart) {
        super();
        canvasEditPart = editPart;
    }

    public Rectangle getFreeformExtent() {
        return new Rectangle(0, 0, 0, 0);
    }
}
