/*
 * Cell for (text, font) pairs: after the base update, a non-empty cell shows the pair's key in the
 * pair's font. setBlockCSS(true) is called on the font property at construction.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ptable.BaseTableCell;

import javafx.css.StyleableObjectProperty;
import javafx.scene.text.Font;
import javafx.util.Pair;

public class PairTableCell<S> extends BaseTableCell<S, Pair<String, Font>>{
    
    public PairTableCell() {
        ((StyleableObjectProperty)fontProperty()).setBlockCSS(true);
    }
    
    @Override
    public void updateItem(Pair<String, Font> item, boolean empty) {
        super.updateItem(item, empty);
        
         if (!isEmpty()) {
            setFont(item.getValue());
            setText(item.getKey());
        }
    }
}
