/*
 * Moves widgets into a given group, placing them at consecutive positions that start at the
 * W_INDEX parameter. executeNow captures that index before delegating. run adds the target group
 * as W_GROUP for the inherited move logic. wrapAsOperations turns each item into a
 * LibraryItemRemoveOperation that carries its position and the target group.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.LibraryItemRemoveOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class MoveWidgetToGroupAction extends AbstractMoveItemAction {

    private WidgetGroup group;
    private int index;

    public MoveWidgetToGroupAction(List<ModelElement> item, WidgetGroup category) {
        super(item, (CustomWidgetLibrary) category.getCategory().getLibrary());
        group = category;
        // The inherited libraryMode flag is true only when the target group's category is
        // COMPONENTS.
        libraryMode = category.getCategory().getCategory().equals(
                WidgetLibraryCategory.COMPONENTS);
    }

    @Override
    public String getMenuLabel() {
        return "moveItemToWidget";
    }

    @Override
    public ActionStatus executeNow() {
        // W_INDEX must be present in params as an Integer; a missing value throws
        // NullPointerException on unboxing.
        index = (Integer) params.get(ParameterKeyType.W_INDEX.name());
        return super.executeNow();
    }

    @Override
    public ActionStatus run() {
        params.put(ParameterKeyType.W_GROUP.name(), group);

        ActionStatus result = super.run();

        if (result != ActionStatus.OK) {
            return result;
        }

        return ActionStatus.OK;
    }

    @Override
    protected List<LibraryItemRemoveOperation> wrapAsOperations(List<? extends Widget> items,
            WidgetGroup category) {

        List<LibraryItemRemoveOperation> operations = new ArrayList<>();

        // Items get index, index+1 and so on; with index 3 and two items, the operations receive 3
        // and 4.
        int actIndex = index;

        for (Widget item : items) {
            operations.add(new LibraryItemRemoveOperation(item, actIndex,
                    category));
            actIndex++;
        }

        return operations;

    }

    @Override
    public MetricActionNames getMetricName() {
        // Moves into a COMPONENTS category are reported as MOVE_ITEM_TO_LIBRARY; all others use
        // the inherited metric name.
        if ((group != null)
                && group.getCategory().getCategory().equals(WidgetLibraryCategory.COMPONENTS)) {
            return MetricActionNames.MOVE_ITEM_TO_LIBRARY;
        }
        return super.getMetricName();
    }
}
