/*
 * Refreshes the visual on each zoom change of the LayoutViewer, registering on activation and
 * unregistering on deactivation.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import java.util.function.Consumer;

public abstract class ZoomAwareFeedbackVisual extends AbstractRotatedFeedbackVisual {

    /**
     * Kept in a field so that the instance removed is the same one that was added.
     */
    private Consumer<Double> zoomListener = zoomLevel -> refreshVisual();

    @Override
    protected void doActivate() {
        ((LayoutViewer) getRoot().getViewer()).addZoomListener(zoomListener);
    }

    @Override
    protected void doDeactivate() {
        ((LayoutViewer) getRoot().getViewer()).removeZoomListener(zoomListener);
        super.doDeactivate();
    }

}
