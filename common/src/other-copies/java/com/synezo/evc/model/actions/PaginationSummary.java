/*
 * A pagination summary text tied to a grid view. getText builds a sentence from the grid's row
 * count, page size and current page. The constructors and refresh store that computed text through
 * setText. The API methods return the same numbers one by one, reading the grid directly.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.ISummary;

import java.util.ArrayList;
import java.util.List;

public class PaginationSummary extends PaginationItems implements ISummary {

    public PaginationSummary(AbstractItemGroup itemGroup) {
        // With no grid, getText yields the all-zero summary "0 items found, displaying 0 to 0."
        this(null, itemGroup);
        parent = itemGroup;
    }

    public PaginationSummary(GridView gridView) {
        super(gridView, gridView.getParentItemGroup());
        // Stores the summary computed at construction; refresh recomputes and stores it again.
        setText(getText());
    }

    public PaginationSummary(GridView gridView, AbstractItemGroup itemGroup) {
        super(gridView, itemGroup);
        setText(getText());
    }

    void refresh() {
        setText(getText());
    }

    @Override
    public String getText() {
        int initialPage = 0;
        int finalPage = 0;
        int rows = 0;

        if (gridView != null) {
            // The current page counts from zero: 10 per page on page 2 gives a start of 21 and an
            // end of 30.
            initialPage = gridView.getInstancesPerPage() * gridView.getCurrentPage() + 1;
            finalPage = initialPage + gridView.getInstancesPerPage() - 1;
            rows = ((List) gridView.getMutableValue().getValue()).size();
            // The end is clamped to the row count: 25 rows on page 2 at 10 per page show 21 to 25.
            if (finalPage > rows)
                finalPage = rows;

            // A page size of 0 shows everything: the start becomes 0 times the page plus 1, so 1,
            // and the end becomes the row count.
            if (gridView.getInstancesPerPage()==0)
                finalPage=rows;

            // With no rows, both bounds read 0 whatever the page.
            if (rows==0){
                initialPage=0;
                finalPage=0;
            }
        }

        List<String> stringList = getBaseStringText();

        // Example: "25 items found, displaying 21 to 25."
        return rows + stringList.get(0) + initialPage + stringList.get(1) + finalPage +stringList.get(2);
    }

    public List<String> getBaseStringText(){
        List<String> stringList = new ArrayList<String>();
        stringList.add(" items found, displaying ");
        stringList.add(" to ");
        stringList.add(".");

        return stringList;
    }

    @Override
    public PaginationSummary getClone(AbstractItemGroup aig) {
        PaginationSummary cloneTextBox = new PaginationSummary(getGridView(), aig);
        cloneTextBox.setGridView(getGridView());
        cloneTextBox.setPosition(getPosition());
        cloneTextBox.setSize(getSize());
        cloneTextBox.setParentItemGroup(aig);
        cloneTextBox.setText(getText());
        cloneTextBox.setLookNFeel(getLookNFeel().getClone());
        cloneTextBox.setLocked(isLocked());
        cloneTextBox.setHidden(isHidden());
        cloneTextBox.setToolTip(getToolTip());
        cloneTextBox.setInfo(getInfo());
        return cloneTextBox;
    }

    @Override
    public boolean canBeCopiedBetweenJPS() {
        return false;
    }

    @Override
    public String getLocaleKey() {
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
    public String getBaseId() {
        return "Summary";
    }


    //API METHODS

    public Integer getApiEnd() {
        // Not clamped like getText: 25 rows on page 2 at 10 per page give 30. Needs a grid.
        return gridView.getInstancesPerPage() * gridView.getCurrentPage() + gridView.getInstancesPerPage();
    }

    public IDataGrid getApiGrid() {
        return (IDataGrid)gridView;
    }

    public Integer getApiStart() {
        // The same start as getText before its empty and zero-size cases; needs a grid.
        return gridView.getInstancesPerPage() * gridView.getCurrentPage() + 1;
    }

    public Integer getApiTotal() {
        // Reads the grid's list size directly, so a grid must be set.
        return ((List) gridView.getMutableValue().getValue()).size();
    }
}
