/*
 * Action that changes the editor zoom, either to a fixed factor or by one clamped step from the
 * current zoom. With a viewer set it zooms that viewer directly; without one it writes the current
 * editor's "zoom_property" observable instead. The same value also chooses the menu label.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import javafx.beans.property.SimpleObjectProperty;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ZoomAction extends Action {

    /**
     * When true, zoomValue only supplies a direction: clampZoom gets the current zoom and whether
     * zoomValue is zero or more.
     */
    protected boolean relative;
    protected LayoutViewer viewer;
    private double zoomValue;

    public ZoomAction(double zoomValue, boolean relative) {
        this.zoomValue = zoomValue;
        this.relative = relative;
    }

    public void setViewer(LayoutViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public ActionStatus run() {
        if (viewer == null) {
            SimpleObjectProperty zoomProperty = (SimpleObjectProperty) Application.instance.getEditorManager().getCurrentEditor().getObservables().get("zoom_property");
            // A missing zoom property makes the action do nothing while still reporting success.
            if (zoomProperty != null) {
                // Used as the limit when no editor viewer is available to report its zoom levels.
                double maxZoomLevel = 256;
                IViewer viewerNoNull = Application.instance.getEditorManager().getViewer();
                if (viewerNoNull != null) {
                    maxZoomLevel = ((LayoutViewer) viewerNoNull).getZoomLevels();
                }
                if (relative)
                    zoomProperty.set(ZoomViewportPolicy.clampZoom((Double) zoomProperty.get(), zoomValue >= 0, maxZoomLevel));
                else
                    zoomProperty.set(zoomValue);
            }
        } else {
            if (relative) {
                double current = viewer.getZoom();
                viewer.setZoomLevel(ZoomViewportPolicy.clampZoom(current, zoomValue >= 0, viewer.getZoomLevels()));
            } else {
                viewer.setZoomLevel(zoomValue);
            }
        }


        return ActionStatus.SUCCESS;
    }

    @Override
    public String getMenuLabel() {
        String label = "";
        // The negative codes -3 and -2 name the fit modes; any other value is shown as a
        // percentage truncated to a whole number, so 1.5 gives "150%" and 0.333 gives "33%".
        if (zoomValue == -3)
            label = Messages.getMessage("MainToolbar.zoomtool.zoomFitHeight");
        else if (zoomValue == -2)
            label = Messages.getMessage("MainToolbar.zoomtool.zoomFitWidth");
        else
            label = Integer.toString((int) (zoomValue * 100)) + "%";
        return label;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
