/*
 * Lets callers listen to the selected item of a ReorderableList; ID also serves other lists as a
 * style class.
 */
package com.synezo.pcontrols.plist;

import javafx.beans.value.ChangeListener;

public class SelectableList<T> extends ReorderableList<T> {

    public static final String ID = "PXList";

    public void addSelectionListener(ChangeListener<T> changeListener) {
        getSelectionModel().selectedItemProperty().addListener(changeListener);
    }
}
