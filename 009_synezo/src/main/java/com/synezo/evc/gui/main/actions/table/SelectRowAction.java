package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.NonGroupableItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class SelectRowAction extends SelectCellsBaseAction {

    public SelectRowAction() {
    }

    public SelectRowAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected void collectCells(NonGroupableItem cell) {
        int min = cell.getColumn();
        int max = cell.getColumn() + cell.getColumnSpan() - 1;

        if (cell.getTable() != null) {
            for (NonGroupableItem otherItem : (List<NonGroupableItem>) (List) cell.getTable().getCells()) {
                for (int i = otherItem.getColumn(); i <= otherItem.getColumn() + otherItem.getColumnSpan() - 1; i++) {
                    // A spanning cell can match on several columns, so the contains check keeps
                    // each cell in the list once.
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
