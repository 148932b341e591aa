/*
 * Canvas part for a WidgetCanvasAction model, which it returns as content, canvas root and model.
 */
package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.model.actions.WidgetCanvasAction;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * @see com.synezo.evc.model.actions.WidgetCanvasAction
 */
public class PageBackgroundPart extends BackgroundCanvasPart {


    @Override
    public ResolutionCanvas getCanvasVisual() {
        return super.getCanvasVisual();
    }

    @Override
    public WidgetCanvasAction getCanvasModel() {
        // Fails with ClassCastException when the model is not a WidgetCanvasAction.
        return (WidgetCanvasAction) super.getCanvasModel();
    }

    @Override
    protected void applyBackground() {
    }

    /**
     * Content, canvas root and model are all the same cast model, so a model that is not a
     * WidgetCanvasAction fails in each of them.
     */
    @Override
    public Object getContent() {
        return getCanvasModel();
    }

    @Override
    public ModelElement getCanvasRoot() {
        return getCanvasModel();
    }


    @Override
    public AbstractStyledComponent getModel() {
        return getCanvasModel();
    }
}
