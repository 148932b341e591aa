/*
 * A string table cell that holds a font smoothing type and, after each layout pass, sets it on
 * every direct Text child of the cell. Changing the type requests a new layout so the value
 * reaches those nodes on the next pass.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ptable.BaseTableCell;

import javafx.scene.Node;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;

/**
 * Text cell of a sortable column, drawn with the font smoothing it is given.
 */
public class SortableTableCell<S> extends BaseTableCell<S, String> {

    private TextCellSettings settings;
    private FontSmoothingType fontSmoothingType = FontSmoothingType.GRAY;

    public SortableTableCell() {
    }

    public SortableTableCell(TextCellSettings settings) {
        this.settings = settings;
    }

    public TextCellSettings getSettings() {
        return settings;
    }

    public void setFontSmoothingType(FontSmoothingType fontSmoothingType) {
        this.fontSmoothingType = fontSmoothingType;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        // The base layout runs first so the Text nodes it creates or updates are in place before
        // their smoothing is set.
        super.layoutChildren();
        for (Node child : getChildrenUnmodifiable()) {
            if (child instanceof Text) {
                ((Text) child).setFontSmoothingType(fontSmoothingType);
            }
        }
    }
}
