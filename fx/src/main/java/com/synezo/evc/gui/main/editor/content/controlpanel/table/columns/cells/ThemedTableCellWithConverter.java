/*
 * A base table cell for any value type that hands an optional StringConverter to the base class.
 * It uses the regular table font and a text fill from the row hover paints of the current theme.
 * The fill is recomputed when the cell's style classes change and when the cell joins a table
 * view. The chosen text smoothing is kept in a field and applied to the cell's Text nodes after
 * each layout pass.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TableThemeResources;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.ptable.BaseTableCell;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

public class ThemedTableCellWithConverter<S, T> extends BaseTableCell<S, T> implements Styleable {

    private static TableThemeResources sharedInstance = new TableThemeResources();

    public ThemedTableCellWithConverter(StringConverter<T> converter) {
        super(converter);
    }

    /**
     * Builds the cell without passing a converter to the base class.
     */
    public ThemedTableCellWithConverter() {}

    @Override
    public void applyLayout() {
        setFont(TableThemeResources.REGULAR_FONT);
        if (!Utils.isMac()) setFontSmoothingType(FontSmoothingType.LCD);
    }

    @Override
    public void bindListeners() {
        this.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            ThemeType type = NodeThemes.getTheme((Node) this);
            setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
        });
        // Reads the theme from the newly set table view; a null value when the cell leaves its
        // table leaves the fill unchanged.
        tableViewProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                ThemeType type = NodeThemes.getTheme((Node) newValue);
                setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
            }
        });
    }

    /** Smoothing of the cell's text, applied to its text nodes at each layout; null keeps theirs. */
    private FontSmoothingType fontSmoothingType;

    public void setFontSmoothingType(FontSmoothingType fontSmoothingType) {
        // Only records the value and requests a layout; layoutChildren then pushes it onto the
        // Text nodes.
        this.fontSmoothingType = fontSmoothingType;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (fontSmoothingType != null) {
            for (Node node : lookupAll(".text")) {
                if (node instanceof Text) {
                    ((Text) node).setFontSmoothingType(fontSmoothingType);
                }
            }
        }
    }
}
