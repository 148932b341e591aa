/*
 * Recomputes the percentage-based style of one canvas component after an operation, on every
 * execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Recalculates the percentage size of an item.
 */
public class RecalculateItemPercentageSizePostprocess implements Operation {

    private ModelElement item;

    /**
     * The item must be a CanvasComponentModel, because both execute and getName cast it. The name
     * is keyed by its API id rather than its UUID.
     */
    public RecalculateItemPercentageSizePostprocess(ModelElement item) {
        this.item = item;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        ((CanvasComponentModel) this.item).updatePercentageStyle();
    }

    @Override
    public String getName() {
        return "RECALCULATE_ITEM_PERCENTAGE_SIZE_" + ((CanvasComponentModel) item).getApiId();
    }
}
