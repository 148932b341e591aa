/*
 * Column of (text, font) pairs. Each cell is a new PairTableCell with its own pair converter, no
 * gap between graphic and text, and Tab navigation turned on.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.control.TableCell;
import javafx.scene.text.Font;
import javafx.util.Pair;

public class FontPairColumn<S> extends SortableColumn<S, Pair<String, Font>>{
    
    public FontPairColumn(String text) {
        super(text);
    }
    
    @Override
    protected PairStringConverter createConverter() {
        return new PairStringConverter();
    }

    @Override
    protected TableCell<S, Pair<String, Font>> createCell() {
        PairTableCell cell = new PairTableCell();
        cell.setConverter(createConverter());
        cell.setGraphicTextGap(0);
        cell.setTabNavigation(true);
        return cell;
    }
}
