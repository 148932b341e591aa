/*
 * A pagination index element tied to a grid view. It computes how many pages the grid's current
 * rows fill at the grid's per-page count, and exposes the grid through the API. The grid is null
 * when the element is built from an item group alone, and the page count is then zero. Applying a
 * template replaces the look with the template's text-box look but keeps the element's own
 * dimension and positioning styles.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IIndex;

import java.util.HashMap;
import java.util.List;

public class PaginationIndex extends PaginationItems implements IIndex {

    public PaginationIndex(AbstractItemGroup itemGroup) {
        this(null, itemGroup);
        parent = itemGroup;
    }

    public PaginationIndex(GridView gridView, AbstractItemGroup itemGroup) {
        super(gridView, itemGroup);
        parent = itemGroup;
        setCommentable(true);
        setEventFirer(true);
    }

    public PaginationIndex(GridView gridView) {
        // The grid's own parent group becomes this element's group.
        this(gridView, gridView.getParentItemGroup());
    }

    @Override
    public LookNFeel applyLookNFeel(LnFTemplate lnf, HashMap<Object, LookNFeel> undoStateLnf) {
        LookNFeel result = getLookNFeel();
        setLookNFeel(lnf.getTextBox().getClone());
        getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
        getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
        return result;
    }

    @Override
    public String getName() {
        return "PaginationIndex";
    }

    public int getTotalPages() {
        if (gridView != null) {
            int rows = gridView.getInstancesPerPage();
            // The row count is the size of the list held as the grid's mutable value; the cast
            // requires that value to be a List.
            int currentRows = ((List) gridView.getMutableValue().getValue()).size();

            // Ceiling division: 25 rows at 10 per page give 2 full pages plus 1, so 3. 20 rows
            // give exactly 2, and 0 rows give 0.
            if (currentRows % rows == 0)
                return currentRows / rows;
            return 1 + (currentRows / rows);
        }

        return 0;
    }

    @Override
    public PaginationIndex getClone(AbstractItemGroup aig) {
        PaginationIndex cloneTextBox = new PaginationIndex(aig);
        // The clone shares the source's grid rather than a copy of it.
        cloneTextBox.setGridView(getGridView());
        cloneTextBox.setPosition(getPosition());
        cloneTextBox.setSize(getSize());
        cloneTextBox.setParentItemGroup(aig);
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
        return "pagesInList";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INDEX;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INDEX;
    }

    @Override
    public String getBaseId() {
        return "Index";
    }


    //API METHODS
    public IDataGrid getApiGrid() {
        // The cast requires the grid view to implement IDataGrid; with no grid this returns null.
        return (IDataGrid)gridView;
    }
}
