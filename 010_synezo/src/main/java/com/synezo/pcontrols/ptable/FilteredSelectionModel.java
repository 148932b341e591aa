package com.synezo.pcontrols.ptable;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class FilteredSelectionModel<S> extends TableView.TableViewArrayListSelectionModel<S> {

    public FilteredSelectionModel(TableView<S> tableView) {
        super(tableView);
    }

    /**
     * Rows out of range are ignored. A Checkable item can be selected only while it is checked;
     * other items select normally.
     */
    @Override
    public void clearAndSelect(int row, TableColumn<S, ?> column) {
        if (row < 0 || row >= getItemCount()) {
            return;
        }

        Object item = getModelItem(row);

        if (item instanceof Checkable) {
            if (!((Checkable) item).isChecked()) {
                return;
            }
        }

        super.clearAndSelect(row, column);
    }

}
