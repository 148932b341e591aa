/*
 * Canvas part for a CustomComponent model, which it returns as canvas root, canvas model, content
 * and model alike.
 */
package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;

/**
 * @see CustomComponent
 */
public class CustomCanvasPart extends BackgroundCanvasPart {


    @Override
    public ResolutionCanvas getCanvasVisual() {
        return super.getCanvasVisual();
    }

    /**
     * Fails with ClassCastException when the model is not a CustomComponent.
     */
    @Override
    public CustomComponent getCanvasRoot() {
        return (CustomComponent) super.getCanvasModel();
    }

    /**
     * Left empty, so background style changes leave the background pane as it is.
     */
    @Override
    protected void applyBackground() {
    }

    /**
     * Goes through getCanvasRoot, which reads the superclass model rather than this method, so
     * there is no recursion.
     */
    @Override
    public AbstractCanvas getCanvasModel() {
        return getCanvasRoot();
    }

    @Override
    public Object getContent() {
        return getCanvasRoot();
    }

    @Override
    public AbstractStyledComponent getModel() {
        return getCanvasRoot();
    }
}
