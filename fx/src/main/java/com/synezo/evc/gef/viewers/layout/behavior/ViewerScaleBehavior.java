/*
 * Passes each zoom factor reported by a LayoutViewer to the visuals of the viewer's content parts.
 * Activation registers the consumer with the viewer and deactivation removes it; other viewers are
 * left unsubscribed.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.AbstractTablePart;
import com.synezo.evc.gef.viewers.layout.visuals.GridVisual;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;

import java.util.Collection;
import java.util.function.Consumer;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ViewerScaleBehavior extends AbstractBehavior
{
    private Consumer<Double> zoomConsumer = zoom ->
    {
        // Notifications that come with no host or no viewer are ignored.
        if (getHost() == null || getHost().getViewer() == null)
        {
            return;
        }

        // Covers every content part in the viewer's map, not only the root's direct children.
        Collection<IContentPart<? extends Node>> rootChildren = getHost().getViewer().getContentPartMap().values();
        for (IContentPart part : rootChildren)
        {
            // Container and table visuals take the zoom as their border width, and canvases apply
            // it to their canvas visual. The first matching branch wins, and other parts are left
            // unchanged.
            if (part instanceof ScrollableContainerPart)
            {
                LayoutFigureVisual figure = (LayoutFigureVisual) ((ScrollableContainerPart) part).getVisual();
                figure.setBorderWidth(zoom);
            }
            else if (part instanceof AbstractTablePart)
            {
                GridVisual figure = ((AbstractTablePart) part).getVisual();
                figure.setBorderWidth(zoom);
            }
            else if (part instanceof CanvasPart)
            {
                ((CanvasPart)part).getCanvasVisual().applyZoom(zoom);
            }
        }
    };

    @Override
    protected void doActivate()
    {
        super.doActivate();
        // Only a LayoutViewer reports zoom changes here.
        if (getHost().getViewer() instanceof LayoutViewer)
        {
            ((LayoutViewer) getHost().getViewer()).addZoomListener(zoomConsumer);
        }
    }

    @Override
    protected void doDeactivate()
    {
        super.doDeactivate();
        if (getHost().getViewer() instanceof LayoutViewer)
        {
            ((LayoutViewer) getHost().getViewer()).removeZoomListener(zoomConsumer);
        }
    }
}
