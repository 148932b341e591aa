/*
 * Table row that puts the "no-line" style class on the row holding the last item and removes it
 * from every other row.
 */
package com.synezo.pcontrols.ptable;

import javafx.scene.control.TableRow;

public class NoLineTableRow<T> extends TableRow<T> {

    private static final String noLineStyleClass = "no-line";
    
    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        
        // This acts only in tables with the "header" style class, and such a table must be a
        // SortableTable, since it is cast to call isReorderable.
        if(getTableView().getStyleClass().contains("header") && ((SortableTable)getTableView()).isReorderable()) {
            // A row with no item loses the class, as does a row whose item's first index in the
            // list is not the last index; with 4 items, only the row at index 3 keeps it.
            if(getItem() == null || getTableView().getItems().indexOf(getItem()) != getTableView().getItems().size() - 1) {
                if(getStyleClass().contains(noLineStyleClass))
                    getStyleClass().remove(noLineStyleClass);
            } else {
                if(!getStyleClass().contains(noLineStyleClass))
                    getStyleClass().add(noLineStyleClass);
            }
        }
    }
}
