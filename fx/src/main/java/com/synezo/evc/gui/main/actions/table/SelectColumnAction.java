/*
 * Collects every cell of the parent table whose vertical span, from top to top + height - 1,
 * overlaps the chosen cell's span. The chosen cell itself is included.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class SelectColumnAction extends SelectCellsBaseAction {

    public SelectColumnAction() {
    }

    public SelectColumnAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected void collectCells(StyledComponent cell) {
        int min = cell.getTop();
        int max = cell.getTop() + cell.getHeight() - 1;

        if (cell.getParent() != null) {
            // Example: a chosen cell at top 1 with height 2 covers rows 1..2. A cell at top 0 with
            // height 4 covers 0..3 and matches at i = 1 and at i = 2, and the contains check adds
            // it only once. With no parent, nothing is collected.
            for (StyledComponent otherItem : (List<StyledComponent>) (List) cell.getParent().getCells()) {
                for (int i = otherItem.getTop(); i <= otherItem.getTop() + otherItem.getHeight() - 1; i++) {
                    if (i >= min && i <= max && !selectedCells.contains(otherItem)) {
                        selectedCells.add((ModelElement) otherItem);
                    }
                }
            }
        }
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.SelectColumn");
    }
}
