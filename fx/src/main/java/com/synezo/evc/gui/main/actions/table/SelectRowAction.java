/*
 * Collects every cell of the parent table whose horizontal span, from left to left + width - 1,
 * overlaps the chosen cell's span. The chosen cell itself is included.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class SelectRowAction extends SelectCellsBaseAction {

    public SelectRowAction() {
    }

    public SelectRowAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected void collectCells(StyledComponent cell) {
        int min = cell.getLeft();
        int max = cell.getLeft() + cell.getWidth() - 1;

        if (cell.getParent() != null) {
            // Example: a chosen cell at left 2 with width 1 covers column 2. A cell at left 1 with
            // width 3 covers 1..3 and matches only at i = 2, and the contains check keeps it from
            // being added twice. With no parent, nothing is collected.
            for (StyledComponent otherItem : (List<StyledComponent>) (List) cell.getParent().getCells()) {
                for (int i = otherItem.getLeft(); i <= otherItem.getLeft() + otherItem.getWidth() - 1; i++) {
                    if (i >= min && i <= max && !this.selectedCells.contains(otherItem)) {
                        this.selectedCells.add((ModelElement) otherItem);
                    }
                }
            }
        }
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.SelectRow");
    }
}
