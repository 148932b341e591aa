/*
 * Writes the list of page numbers for the model's data view into a bordered text container. The
 * page count is derived from the item count and the page size.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ContentAware;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedTextContainer;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.siteXmlDef.model.ModelElement;

public class PageNumbersPart extends AbstractTextItemPart<BorderedTextContainer> implements ContentAware {

    @Override
    public PaginationIndex getModel() {
        return (PaginationIndex) super.getModel();
    }


    @Override
    protected void updateText(BorderedTextContainer e) {
        super.updateText(e);
        // lists the page numbers from 1 to the number of pages needed for all items of the data source;
        // without a data source only 0 is listed
        String text = "";
        int pageNumber = 0;
        int numberOfPages = 0;

        if (getModel().getDataView() != null) {
            int totalNumberOfItems = getModel().getDataView().getItemCount();
            int numberOfItemsPerPage = getModel().getDataView().getInstancesPerPage();
            if (numberOfItemsPerPage > 0) {
                // Ceiling division. For example, 25 items at 10 per page gives 25 % 10 = 5, so 2 +
                // 1 = 3 pages and the text " 1  2  3 ". Exactly 20 items gives 2 pages.
                numberOfPages = (totalNumberOfItems % numberOfItemsPerPage) == 0 ? totalNumberOfItems
                        / numberOfItemsPerPage : totalNumberOfItems / numberOfItemsPerPage + 1;
            } else {
                // A page size of 0 or less means one page holding everything.
                numberOfPages = 1;
            }
            pageNumber = 1;

            // An empty data source, for example 0 items at 10 per page, computes 0 pages and is
            // raised to one page.
            if (numberOfPages < 1) {
                numberOfPages = 1;
            }
        }

        while (pageNumber <= numberOfPages) {
            text += " " + pageNumber + " ";
            pageNumber++;
        }

        if (!text.isEmpty()) {
            setActivated(false);
        }

        getTextVisual().setText2(text);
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
