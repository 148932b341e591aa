package com.synezo.pcontrols.ptable;

import javafx.scene.control.TableView;

/**
 * Selection model of a {@link FolderTable}: the table's own selection, filtered as in
 * {@link FilteredSelectionModel} (a Checkable row is selectable only while checked).
 */
public class FolderTableSelectionModel<S> extends FilteredSelectionModel<S> {

    public FolderTableSelectionModel(TableView<S> tableView) {
        super(tableView);
    }
}
