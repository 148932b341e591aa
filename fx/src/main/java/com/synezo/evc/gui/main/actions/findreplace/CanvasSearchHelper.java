/*
 * Default helpers for find and replace. One flattens canvases into a list of elements, and the
 * other reads the canvas of the editor's current viewer.
 */
package com.synezo.evc.gui.main.actions.findreplace;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface CanvasSearchHelper {

    /**
     * Appends to list, in canvas order, each canvas when canvasInclude is true, followed by its
     * direct children. For canvases A(a1, a2) and B(b1) with canvasInclude true, the list gains A,
     * a1, a2, B, b1.
     */
    default void collectItems(List<ModelElement> list, List<? extends AbstractCanvas> canvas, boolean canvasInclude) {
        for (AbstractCanvas absC : canvas) {
            if (canvasInclude) {
                list.add(absC);
            }
            list.addAll(absC.getChildren());
        }
    }

    /**
     * Returns null when there is no current viewer or the viewer has no CanvasModel.
     */
    default AbstractCanvas getCurrentCanvas() {
        AbstractCanvas canvas = null;

        IViewer viewer = EditorContext.getInstance().getCurrentViewer();
        if (viewer != null) {
            CanvasModel canvasAdapter = viewer.getAdapter(CanvasModel.class);

            if (canvasAdapter != null) {
                canvas = canvasAdapter.getCanvas();
            }
        }
        return canvas;
    }
}
