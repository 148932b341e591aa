package com.synezo.pcontrols.ptable;

import javafx.collections.ObservableList;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

/**
 * Cell of a {@link FolderTable} whose value is edited by picking one of the given items in a combo
 * box. A null converter shows the items as their text.
 */
public class FolderTableCell<S, T> extends ComboBoxTableCell<S, T> {

    private static final String ID = "PFolderTableCell";

    @SuppressWarnings("unchecked")
    public FolderTableCell(StringConverter<T> converter, ObservableList<T> items) {
        super(converter != null ? converter : (StringConverter<T>) (StringConverter<?>) new DefaultStringConverter(), items);
        getStyleClass().add(ID);
    }
}
