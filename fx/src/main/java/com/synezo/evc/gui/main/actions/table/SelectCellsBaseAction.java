/*
 * Replaces the current viewer's selection with cells gathered around one chosen cell. run rebuilds
 * selectedCells and lets the subclass's collectCells fill it from the single StyledComponent item.
 * It then passes the list to the viewer's ElementSelectionModel. isAvailable restricts this to a
 * selection of exactly one StyledComponent.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectCellsBaseAction extends ItemsAction {

    /**
     * Filled by collectCells during run and rebuilt empty on each run, so it holds only the last
     * run's cells.
     */
    protected List<ModelElement> selectedCells;

    public SelectCellsBaseAction() {
    }

    public SelectCellsBaseAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        selectedCells = new ArrayList<ModelElement>();

        // The cast relies on isAvailable: exactly one item, and it is a StyledComponent.
        StyledComponent cell = (StyledComponent) items.get(0);

        collectCells(cell);

        ElementSelectionModel selector = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
        selector.setAllSelected(selectedCells);

        return ActionStatus.SUCCESS;
    }

    protected abstract void collectCells(StyledComponent cell);

    @Override
    public boolean isAvailable() {
        // With exactly one item, the loop below only checks whether that item is a
        // StyledComponent.
        if (items.size() != 1) {
            return false;
        }

        for (ModelElement item : items) {
            if (item instanceof StyledComponent) {
                return true;
            }
        }

        return false;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
