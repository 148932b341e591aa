package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.visuals.ClusterVisual;
import com.synezo.evc.model.actions.CellContainer;

/**
 * Part of a cell of a data list or data grid: a container whose children are the components of
 * the cell.
 */
public class ClusterPart extends ScrollableContainerPart<ClusterVisual> implements ViewerAware {

    @Override
    protected ClusterVisual doCreateVisual() {
        return new ClusterVisual(getViewer());
    }

    /**
     * The cell this part shows.
     */
    public CellContainer getCluster() {
        return (CellContainer) getModel();
    }
}
