/*
 * Refreshes the container of a changed component. A data grid or data list is told to resize, and
 * a canvas recomputes its layout; any other parent is left alone, whatever the execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class NotifyResizePostprocess implements Operation {

    private ModelElement item;

    /**
     * The effective parent is stored instead of the item, so the item must be a
     * CanvasComponentModel. A null parent makes execute do nothing and leaves the name as the bare
     * prefix.
     */
    public NotifyResizePostprocess(ModelElement item) {
        this.item = (ModelElement) ((CanvasComponentModel) item).getEffectiveParent();
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        // Grids and lists are checked before AbstractCanvas, so they take the notifyResize path.
        if (item instanceof DataGridComponent) {
            ((DataGridComponent) this.item).notifyResize();
        } else if (item instanceof DataListComponent) {
            ((DataListComponent) this.item).notifyResize();
        } else if (item instanceof AbstractCanvas) {
            ((AbstractCanvas) this.item).updateLayout();
        }
    }

    @Override
    public String getName() {
        return "NOTIFY_RESIZE_" + (this.item != null ? this.item.getUuid() : "");
    }
}
