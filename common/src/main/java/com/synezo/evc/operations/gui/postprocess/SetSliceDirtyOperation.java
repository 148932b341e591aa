/*
 * execute gathers every Slice under the stored element, adds the element when it is one, and
 * notifies each while skipping nulls. The ops list only decides one exception.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.bounds.PositionOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends "slice_dirty" to every Slice under the element, and to the element itself when
 * it is one.
 */
public class SetSliceDirtyOperation implements Operation {

    private ModelElement element;

    public SetSliceDirtyOperation(ModelElement element) {
        this.element = element;
    }

    @Override
    public void execute(OperationExecutionType type, List<EvcBaseOperation> ops) {
        List<Slice> placeholders = new ArrayList<>();
        placeholders.addAll(ElementUtils.getElementsOfType(element, Slice.class));
        if(element instanceof Slice) {
            placeholders.add((Slice)element);
        }
        for (Slice action : placeholders) {
            if (action != null) {
                // When the batch is a single PositionOperation, the element's own slice is not
                // notified; slices nested under it still are.
                if (!(action == element && ops.size() == 1 && ops.get(0) instanceof PositionOperation)) {
                    action.notifyChange("slice_dirty", null, action);
                }
            }
        }
    }

    @Override
    public String getName() {
        // The element's uuid in the name keeps operations for different elements apart.
        return "SET_SLICE_DIRTY_" + element.getUuid();
    }

}
