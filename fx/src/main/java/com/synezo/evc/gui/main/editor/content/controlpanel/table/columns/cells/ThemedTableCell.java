/*
 * A string cell on the base table cell, with the regular table font and a text fill taken from the
 * row hover paints of the current theme. The fill is recomputed when the cell's style classes
 * change or the cell is attached to a table view. The chosen text smoothing, LCD everywhere but
 * macOS, is stored in a field and applied to the cell's Text nodes after every layout pass.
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

public class ThemedTableCell<S> extends BaseTableCell<S, String> implements Styleable {

    private static TableThemeResources sharedInstance = new TableThemeResources();

    @Override
    public void applyLayout() {
        setFont(TableThemeResources.REGULAR_FONT);
        if (!Utils.isMac()) setFontSmoothingType(FontSmoothingType.LCD);
    }

    @Override
    public void bindListeners() {
        getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            ThemeType type = NodeThemes.getTheme((Node) ThemedTableCell.this);
            setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
        });
        // The theme comes from the new table view, not from the cell; a null value on detach
        // leaves the fill as it was.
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
        this.fontSmoothingType = fontSmoothingType;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After the base layout, nodes with the .text style class that are Text instances get the
        // stored smoothing. Text nodes created after the value was set pick it up at a later
        // layout pass.
        if (fontSmoothingType != null) {
            for (Node node : lookupAll(".text")) {
                if (node instanceof Text) {
                    ((Text) node).setFontSmoothingType(fontSmoothingType);
                }
            }
        }
    }
}
