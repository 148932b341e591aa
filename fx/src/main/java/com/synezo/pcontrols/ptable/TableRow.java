package com.synezo.pcontrols.ptable;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * A row of a table with a check box column: the column binds its check box to the row's selected
 * property.
 */
public interface TableRow {

    SimpleBooleanProperty selectedProperty();

    void setSelected(boolean selected);
}
