/*
 * Shows a triangle model as a polygon whose apex position is a percentage taken from the model.
 * Each refresh pushes that percentage to the visual and refreshes any anchored polygon resize
 * handles, so the handles follow the apex.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ContentAware;
import com.synezo.evc.gef.viewers.layout.visuals.PercentPolygonVisual;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PolygonResizeHandlePart;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * The item part that represents a vertex.
 */
public class VertexPart extends AbstractShapeItemPart<PercentPolygonVisual> implements ContentAware {

    @Override
    protected PercentPolygonVisual newVisual() {
        return new PercentPolygonVisual();
    }

    @Override
    public TriangleModel getModel() {
        return (TriangleModel) super.getModel();
    }

    @Override
    protected void doRefreshVisual(PercentPolygonVisual visual) {
        super.doRefreshVisual(visual);
        // The model's apex percent is passed on as the polygon's percent after the inherited
        // refresh.
        setWidth(getModel().getApexPercent());
    }

    public void setWidth(double width) {
        getVisual().setPercent(width);
        // Only anchored PolygonResizeHandlePart instances are refreshed; other anchoreds keep
        // their visuals.
        for (IVisualPart<? extends Node> anchored : getAnchoredsUnmodifiable()) {
            if (anchored instanceof PolygonResizeHandlePart) {
                anchored.refreshVisual();
            }

        }
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        if (event.getName().equals("vertex_moved")) {
            // A moved vertex refreshes this visual at once; the event then also goes to the
            // superclass.
            doRefreshVisual(getVisual());
        }

        super.onPropertyChange(event);
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getTransform() {
        return getModel();
    }
}
