/*
 * A sortable table cell that uses the regular table font, LCD smoothing outside macOS, and a text
 * fill taken from the row hover paints of the current theme. The fill is recomputed when the
 * cell's style classes change and when the cell is attached to a table view.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TableThemeResources;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.ptable.sortable.SortableTableCell;
import com.synezo.pcontrols.ptable.sortable.TextCellSettings;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.text.FontSmoothingType;

public class ThemedSortableCell<S> extends SortableTableCell<S> implements Styleable {

    private static TableThemeResources sharedInstance = new TableThemeResources();

    public ThemedSortableCell(TextCellSettings columnBar) {
        super(columnBar);
    }

    public ThemedSortableCell() {}

    @Override
    public void applyLayout() {
        setFont(TableThemeResources.REGULAR_FONT);
        if (!Utils.isMac()) setFontSmoothingType(FontSmoothingType.LCD);
    }

    @Override
    public void bindListeners() {
        getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            ThemeType type = NodeThemes.getTheme((Node) ThemedSortableCell.this);
            setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
        });
        // Here the theme is read from the new table view rather than from the cell; detaching sets
        // the value to null, which leaves the fill unchanged.
        tableViewProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                ThemeType type = NodeThemes.getTheme((Node) newValue);
                setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
            }
        });
    }

}
