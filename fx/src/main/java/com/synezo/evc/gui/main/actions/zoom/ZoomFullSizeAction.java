package com.synezo.evc.gui.main.actions.zoom;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Zooms the active viewer so that its whole content fits in the view.
 */
public class ZoomFullSizeAction extends Action {

    private static final double PADDING = 20.0;

    @Override
    public ActionStatus run() {
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        // a viewer not yet shown in the window has nothing to fit
        if (!(viewer instanceof LayoutViewer) || ((LayoutViewer) viewer).getScene() == null) {
            return ActionStatus.CANCELLED;
        }
        // A viewer shown since the last pulse gets its size before the content is fitted to it
        ((LayoutViewer) viewer).getScene().getRoot().layout();
        ((LayoutViewer) viewer).getCanvas().fitToView(PADDING);
        return ActionStatus.SUCCESS;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ViewMenu.ZoomFit");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.ZOOM_FIT_ALL.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
