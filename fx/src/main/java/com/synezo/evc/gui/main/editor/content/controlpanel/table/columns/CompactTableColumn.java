/*
 * Variant of the padded name column that fills it with ImageTableCell instances from the component
 * factory, with the same zero graphic gap, styling flag, updateDisableCSS entry and 5-pixel left
 * inset as its parent.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells.ImageTableCell;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextCell;

import javafx.geometry.Insets;

/**
 * Padded column using image cells.
 *
 */
public class CompactTableColumn<S> extends PaddedTableColumn<S> {

    public CompactTableColumn(final String header) {

        super(header);
    }

    @Override
    protected DecoratedTextCell<S> createCell() {

        // Overrides the parent's cell so rows use image cells.
        ImageTableCell<S> cell = ComponentFactory.create(ImageTableCell.class);
        cell.setGraphicTextGap(0.0);
        cell.setStyled(true);
        cell.getProperties().put("updateDisableCSS", true);

        cell.setPadding(new Insets(0, 0, 0, 5));

        return cell;

    }

}
