package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;

import javafx.scene.control.TableCell;
import javafx.scene.text.Font;
import javafx.util.Pair;

/**
 * Column showing a font preview per row: the sample text of the pair drawn in the pair's font.
 *
 */
public class PreviewTableColumn<S> extends SortableColumn<S, Pair<String, Font>> {

    public PreviewTableColumn(final String header) {
        super(header);
    }

    @Override
    protected TableCell<S, Pair<String, Font>> createCell() {
        return ComponentFactory.create(PreviewTableCell.class);
    }

    /**
     * Cell drawing the preview text in its font, coloured as the table's other text cells. A pair
     * without a font keeps the table's regular font.
     */
    public static class PreviewTableCell<S> extends TableCell<S, Pair<String, Font>> {

        @Override
        protected void updateItem(Pair<String, Font> item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {
                setText(null);
                return;
            }
            setFont(item.getValue() != null ? item.getValue() : TableThemeResources.REGULAR_FONT);
            setText(item.getKey());
            setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, NodeThemes.getTheme(this)));
        }
    }
}
