/*
 * Creates the column's text cells as StyledTableCell instances from the component factory, each
 * styled, with no gap between graphic and text and a 5-pixel left inset.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells.StyledTableCell;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumn;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextCell;

import javafx.geometry.Insets;

/**
 * Sortable name column whose cells have a small left padding.
 */
public class PaddedTableColumn<S> extends DecoratedTextColumn<S> {

    public PaddedTableColumn(final String header) {
        super(header);
    }

    @Override
    protected DecoratedTextCell<S> createCell() {

        StyledTableCell<S> cell =  ComponentFactory.create(StyledTableCell.class);
        cell.setGraphicTextGap(0.0);
        cell.setStyled(true);
        // Marker entry in the cell's own property map; these classes only set it.
        cell.getProperties().put("updateDisableCSS", true);

        // Top, right and bottom stay zero; only the left side gets 5 pixels.
        cell.setPadding(new Insets(0,0,0,5));

        return cell;
    }
}
