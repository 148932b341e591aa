package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells.ThemedTableCellWithConverter;
import com.synezo.pcontrols.ControlFactory;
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

        StringConverter converter = createConverter();

        // The cell is bound to the column's table view property, so it follows the table the
        // column belongs to. With no column converter, the cell keeps its default conversion.
        BaseTableCell<S, T> cell = converter != null ? new ThemedTableCellWithConverter<S, T>(converter)
                : ControlFactory.createBoundNode(ThemedTableCellWithConverter.class, tableViewProperty());

        cell.setGraphicTextGap(10.0);
        cell.setStyled(true);
        cell.getProperties().put("updateDisableCSS", true);

        return cell;
    }

}
