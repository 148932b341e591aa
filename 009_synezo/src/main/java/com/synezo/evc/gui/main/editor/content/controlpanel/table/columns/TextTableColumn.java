package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells.ThemedTableCellWithConverter;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptable.BaseTableCell;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;

import javafx.scene.control.TableCell;
import javafx.util.StringConverter;

/**
 * Default column with sort triangles.
 *
 */
public class TextTableColumn<S, T> extends SortableColumn<S, T> {

    public TextTableColumn(final String header) {
        super(header);
    }

    protected TableCell<S, T> createCell() {

        StringConverter converter = getCellConverter();

        // The cell is bound to the column's table view property, so it follows the table the
        // column belongs to.
        BaseTableCell<S, T> cell = ComponentFactory.createBound(ThemedTableCellWithConverter.class, tableViewProperty());

        // With no column converter, the cell keeps its default conversion.
        if (converter != null) {
            cell.applyConverter(converter);
        }

        cell.setGraphicTextGap(10.0);
        cell.setStyled(true);
        cell.updateDisableCSS(true);

        return cell;
    }

}
