/*
 * Canvas part for a navigation view. It swaps canvases without pausing the viewer or refreshing
 * markers. Instead it resets the content transform's translation to the scroll canvas margin, so
 * each new canvas starts inset by that margin.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.Scenario;

import javafx.scene.transform.Affine;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class NavigationCanvasPart extends CanvasPart {

    @Override
    protected void setCanvas(AbstractCanvas newVal) {
        IViewer viewer = getViewer();
        detachCanvas(canvas);
        ElementSelectionModel selectionModel = viewer.getAdapter(ElementSelectionModel.class);
        selectionModel.reset();
        canvas = newVal;
        CoveringScrollCanvas scrollCanvas = (CoveringScrollCanvas) getViewer().getCanvas();
        Affine transform = scrollCanvas.getContentTransform();
        // Only the translation is set; any scale already in the transform is kept.
        transform.setTx(scrollCanvas.getMargin());
        transform.setTy(scrollCanvas.getMargin());
        // Writing the transform back applies the reset to the scroll canvas.
        scrollCanvas.setContentTransform(transform);
        refreshContentChildren();
        refreshVisual();
        checkScenario();
    }

    public void checkScenario() {
        boolean isScenario = this.canvas instanceof Scenario;
    }

}
