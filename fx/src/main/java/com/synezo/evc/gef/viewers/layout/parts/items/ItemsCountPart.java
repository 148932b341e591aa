/*
 * Writes a summary of the data view's item count and page size into a bordered text container.
 * Nothing is written when the model has no data view.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ContentAware;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedTextContainer;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The item part which shows the number of items found in the data source and how many of them are displayed.
 */
public class ItemsCountPart extends AbstractTextItemPart<BorderedTextContainer> implements ContentAware {

    @Override
    public PaginationSummary getModel() {
        return (PaginationSummary) super.getModel();
    }

    @Override
    protected void updateText(BorderedTextContainer e) {
        super.updateText(e);
        if (getModel().getDataView() != null) {
            int totalNumberOfItems = getModel().getDataView().getItemCount();
            int numberOfItemsPerPage = getModel().getDataView().getInstancesPerPage();


            // without a page size all items are displayed
            if (numberOfItemsPerPage == 0) {
                // Worked example: 25 items at 10 per page give "25 items found, displaying 0 to
                // 10". With a page size of 0, the same data reads "displaying 0 to 25".
                numberOfItemsPerPage = totalNumberOfItems;
            }

            String text = totalNumberOfItems + " items found, displaying 0 to " + numberOfItemsPerPage;

            // The built text is never empty, so the part is deactivated whenever a data view
            // exists.
            if (!text.isEmpty()) {
                setActivated(false);
            }

            getTextVisual().setText2(text);
        }
    }

    @Override
    protected BorderedTextContainer createVisualInstance() {
        return new BorderedTextContainer();
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getTransform() {
        return getModel();
    }
}
