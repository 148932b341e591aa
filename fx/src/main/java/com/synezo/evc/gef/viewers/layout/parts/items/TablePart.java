package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.viewers.layout.visuals.GridVisual;
import com.synezo.evc.model.actions.DataGridComponent;

import java.util.List;

/**
 * Part of a data grid: its cells stand in rows of the grid's number of instances when the grid is
 * horizontal, and in columns of that number when it is vertical, spaced by the grid's spacing.
 */
public class TablePart extends AbstractTablePart implements ViewerAware, VisualPartsProvider {

    public DataGridComponent getGrid() {
        return (DataGridComponent) getModel();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return getGrid().getVisibleItems();
    }

    @Override
    protected int[] getCellPosition(int index) {
        int count = Math.max(1, getGrid().getInstancesPerRowOrColumn());
        if (getGrid().isHorizontal()) {
            return new int[] { index % count, index / count };
        }
        return new int[] { index / count, index % count };
    }

    @Override
    protected void doRefreshVisual(GridVisual visual) {
        super.doRefreshVisual(visual);
        visual.setHorizontalGap(getGrid().getApiHorizontalSpacing());
        visual.setVerticalGap(getGrid().getApiVerticalSpacing());
    }
}
