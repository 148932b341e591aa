package com.synezo.evc.gui.main.actions.zoom;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Opens an element chosen in a tree (the outline or layers palette) in the layout viewer: the
 * element becomes the viewer's only selection, as a double click on its part does.
 */
public class OpenDialogAction extends Action {

    private final ModelElement element;
    private final LayoutViewer viewer;

    public OpenDialogAction(ModelElement element, LayoutViewer viewer) {
        this.element = element;
        this.viewer = viewer;
    }

    @Override
    public ActionStatus run() {
        if (element == null || viewer == null) {
            return ActionStatus.CANCEL;
        }
        ElementSelectionModel selection = viewer.getAdapter(ElementSelectionModel.class);
        if (selection == null) {
            return ActionStatus.CANCEL;
        }
        selection.setSelected(element);
        return ActionStatus.OK;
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
