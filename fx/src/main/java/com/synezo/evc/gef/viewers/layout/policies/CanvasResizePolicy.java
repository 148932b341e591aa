package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.CanvasSizeOperation;

/**
 * Resize policy of a resizable canvas: the resized size becomes the canvas size of the page.
 */
public class CanvasResizePolicy extends JPResizePolicy {

    @Override
    public Operation createHandler() {
        if (isResizeLocked()) {
            return null;
        }
        computeResizedGeometry(true);
        Size size = lastResult.second;
        return new CanvasSizeOperation((AbstractCanvas) ((LayoutPart<?>) getAdaptable()).getModel(), size.width,
                size.height);
    }
}
