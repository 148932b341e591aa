/*
 * Supplies combo-box table cells for a column: each cell comes from the component factory as a
 * FilterableTableCell and has its disabled flag tied to the column.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells.FilterableTableCell;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptable.sortable.ComboBoxColumn;
import com.synezo.pcontrols.ptable.sortable.ComboBoxCell;

/**
 * Column whose cells are bound to the column's value.
 *
 */
public class BoundTableColumn<S> extends ComboBoxColumn<S> {

    public BoundTableColumn() {
    }

    public BoundTableColumn(final String header) {
        super(header);
    }

    @Override
    protected ComboBoxCell<S> createCell() {
        FilterableTableCell<S> cell = ComponentFactory.create(FilterableTableCell.class);
        // Bound rather than copied, so later changes to the column's comboBoxDisabled reach every
        // cell already created here.
        cell.comboBoxDisabledProperty().bind(comboBoxDisabled);
        return cell;
    }
}
