/*
 * Column whose cells are ComboBoxCells, editable and 130 pixels wide by default; one column-level
 * flag disables the combo in every cell it creates.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class ComboBoxColumn<S> extends SortableColumn<S, NamedStringList> {
    public static final int COMBO_WIDTH = 130;

    protected BooleanProperty comboBoxDisabled = new SimpleBooleanProperty(this, "comboBoxDisable");

    public ComboBoxColumn() {
        setPrefWidth(COMBO_WIDTH);
        setEditable(true);
    }

    public ComboBoxColumn(String text) {
        super(text);
        setPrefWidth(COMBO_WIDTH);
        setEditable(true);
    }

    @Override
    protected ComboBoxCell<S> createCell() {
        ComboBoxCell<S> comboCell = new ComboBoxCell<>();
        // After this binding the column flag is the only source, because setting a bound JavaFX
        // property on the cell directly throws.
        comboCell.comboBoxDisabledProperty().bind(comboBoxDisabled);
        return comboCell;
    }

    public void setComboBoxDisabled(boolean comboBoxDisabled) {
        this.comboBoxDisabled.set(comboBoxDisabled);
    }
}
