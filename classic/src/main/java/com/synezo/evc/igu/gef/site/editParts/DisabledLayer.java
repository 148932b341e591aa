/*
 * Freeform layer that is disabled from construction and keeps the MobileCanvasEditPart it was
 * created with.
 */
package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FreeformLayer;

class DisabledLayer extends FreeformLayer {

    final MobileCanvasEditPart canvasEditPart;

    DisabledLayer(MobileCanvasEditPart editPart) {
        super();
        canvasEditPart = editPart;
        setEnabled(false);
    }
}
