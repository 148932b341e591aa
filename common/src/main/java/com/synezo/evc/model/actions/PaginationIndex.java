/*
 * Read-only index control, since isEnabled returns false, that reports how many pages the bound
 * data view's list value spans. The page count is recomputed from the view's page size and the
 * size of its VALUE list on every call, and is 0 without a view. Clones keep the same data view
 * reference.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IIndex;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

public class PaginationIndex extends DataBoundBox implements IIndex {

    public PaginationIndex() {
        this(null, null);
    }

    public PaginationIndex(ComponentContainer container) {
        this(null, container);
    }

    public PaginationIndex(AbstractDataView dataView, ComponentContainer container) {
        super(dataView, container);
        // Stores the container in parent again after the superclass constructor.
        this.parent = container;
    }

    public PaginationIndex(AbstractDataView dataView) {
        // The view must be non-null here, since the container is taken from its getActionType.
        this(dataView, dataView.getActionType());
    }

    @Override
    public String getName() {
        return "PaginationIndex";
    }

    public int getPageCount() {
        if (dataView != null) {
            int perPage = dataView.getPageSize();
            int size = ((List) dataView.getProperty(MutablePropertyType.VALUE).getValue()).size();
            // Ceiling division: 25 items at 10 per page give 2 + 1 = 3 pages, 20 items give
            // exactly 2.
            return ((size % perPage == 0) ? 0 : 1) + size / perPage;
        }

        return 0;
    }

    @Override
    public PaginationIndex cloneForParent(ComponentContainer container) {
        PaginationIndex index = new PaginationIndex(container);
        // The view is set before copyTo so the clone is bound to the same data view.
        index.setDataView(this.getDataView());
        copyTo(index);

        return index;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getMessageKey() {
        return "pagesInList";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INDEX;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SUMMARY;
    }

    @Override
    public String getDefaultName() {
        return "Index";
    }

    public IDataView getApiDataView() {
        return getDataView();
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }
}
