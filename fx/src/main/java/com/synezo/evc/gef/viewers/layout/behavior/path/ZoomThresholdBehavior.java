package com.synezo.evc.gef.viewers.layout.behavior.path;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;

import java.util.function.Consumer;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ZoomThresholdBehavior extends AbstractBehavior {

    /**
     * -1 means no zoom has been seen yet, so the first value always sets visibility.
     */
    private double lastZoom = -1;

    // Visibility is only updated the first time and whenever the zoom crosses the threshold.
    private Consumer<Double> zoomListener = zoom -> {
        if (lastZoom == -1) {
            // A zoom of exactly 3.5 still shows the handles.
            updateHandleVisibility(zoom <= 3.5);
        } else if ((lastZoom <= 3.5 && zoom > 3.5) || (lastZoom > 3.5 && zoom <= 3.5)) {
            updateHandleVisibility(zoom <= 3.5);
        }
        lastZoom = zoom;
    };

    /**
     * Even when visible, an overlay is shown only for connections that have path data (a path of
     * the model is never nested in another path).
     */
    private void updateHandleVisibility(boolean visible) {
        for (IContentPart part : getHost().getViewer().getContentPartMap().values()) {
            if (part instanceof ConnectionPart) {
                ((ConnectionPart)part).getVisual().getHitPath().setVisible(visible && ((ConnectionPart) part).getPathData() != null);
            }
        }
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        ((LayoutViewer)getHost().getViewer()).addZoomListener(zoomListener);
    }

    @Override
    protected void doDeactivate() {
        ((LayoutViewer)getHost().getViewer()).removeZoomListener(zoomListener);
        super.doDeactivate();
    }
}
