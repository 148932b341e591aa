/*
 * Read-only summary whose text reads "N items found, displaying S to E." built from the bound data
 * view. getText recomputes that sentence on every call, and constructing the summary stores it
 * through setText, which also sets the VALUE property's initial value. getApiStart, getApiEnd and
 * getApiTotal compute raw numbers from the view and need a non-null view.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.ISummary;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.List;

public class PaginationSummary extends DataBoundBox implements ISummary {

    public PaginationSummary() {
        this(null, null);
    }

    public PaginationSummary(ComponentContainer container) {
        // The four-argument constructor has already computed and stored the text before parent is
        // assigned here.
        this(null, container);
        this.parent = container;
    }

    public PaginationSummary(AbstractDataView dataView) {
        // The view must be non-null, since the container is taken from its getActionType.
        this(dataView, dataView.getActionType());
    }

    public PaginationSummary(AbstractDataView dataView, ComponentContainer container) {
        super(dataView, container);
        updateSummaryText();
    }

    void updateSummaryText() {
        // Copies the freshly computed sentence into the stored text and the VALUE initial value.
        setText(getText());
    }

    @Override
    public String getText() {
        int startPage = 0;
        int endPage = 0;
        int totalItems = 0;
        if (dataView != null) {
            // Example: page size 10 and instancesPerPage 2 give start 21 and end 30; with 25 items
            // the end is clamped to 25, giving "25 items found, displaying 21 to 25."
            startPage = dataView.getPageSize() * dataView.getInstancesPerPage() + 1;
            endPage = startPage + dataView.getPageSize() - 1;
            totalItems = ((List) dataView.getProperty(MutablePropertyType.VALUE).getValue()).size();
            if (endPage > totalItems) {
                endPage = totalItems;
            }
            // With a page size of 0 the start is 1 and the end becomes the item count.
            if (dataView.getPageSize() == 0) {
                //I have no items per page but I have content
                endPage = totalItems;
            }
            // With no items both bounds become 0, and without a view all three numbers stay 0.
            if (totalItems == 0) {
                //The case when there are not results
                startPage = 0;
                endPage = 0;
            }
        }
        List<String> separators = getSeparators();
        // The three separators are placed, in order, after the total, after the start and after
        // the end.
        return totalItems + separators.get(0) + startPage + separators.get(1) + endPage + separators.get(2);

    }

    /**
     * Returns a new list on each call, with exactly the three separators that getText reads by
     * index.
     */
    public List<String> getSeparators() {
        List<String> separators = new ArrayList<String>();
        separators.add(" items found, displaying ");
        separators.add(" to ");
        separators.add(".");
        return separators;
    }

    @Override
    public PaginationSummary cloneForParent(ComponentContainer container) {
        PaginationSummary paginationsummary = new PaginationSummary(this.getDataView(), container);
        paginationsummary.setDataView(this.getDataView());
        // The constructor has already stored the text; it is set again from this summary's
        // getText.
        paginationsummary.setText(this.getText());
        copyTo(paginationsummary);

        return paginationsummary;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getMessageKey() {
        return "paginationSummary";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SUMMARY;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SUMMARY;
    }

    @Override
    public String getDefaultName() {
        return "Summary";
    }


    public Integer getApiEnd() {
        // Unlike getText, this value is not clamped to the total; 10 and 2 give 30 even when only
        // 25 items exist.
        return (dataView.getPageSize() * dataView.getInstancesPerPage() + dataView.getPageSize());
    }

    public IDataView getApiDataView() {
        return dataView;
    }

    public Integer getApiStart() {
        return (dataView.getPageSize() * dataView.getInstancesPerPage()) + 1;
    }

    public Integer getApiTotal() {
        return ((List) dataView.getProperty(MutablePropertyType.VALUE).getValue()).size();
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }
}
