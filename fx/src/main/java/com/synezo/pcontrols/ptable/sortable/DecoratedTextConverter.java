package com.synezo.pcontrols.ptable.sortable;

import javafx.util.StringConverter;

/**
 * StringConverter for a cell with an additional string to be used for decoration
 */
public class DecoratedTextConverter extends StringConverter<DecoratedTextColumnItem> {

    /*********************************************************
     * BEHAVIOR METHODS                                      *
     ********************************************************/
    
    @Override
    public String toString(DecoratedTextColumnItem item) {
        // Null shows as an empty string.
        return item != null ? item.getText() : "";
    }
    
    public String getSecondaryText(DecoratedTextColumnItem item) {
        // Returns null for a null item, unlike toString's empty string.
        return item != null ? item.getSecondaryText() : null;
    }

    @Override
    public DecoratedTextColumnItem fromString(String text) {
        // The new item carries only the main text; the secondary text is left unset.
        DecoratedTextColumnItem item = new DecoratedTextColumnItem();
        item.setText(text);
        return item;
    }
    
    /**
     * @param text is used to set the text
     * @param item to be set
     * @return item
     */
    public DecoratedTextColumnItem fillItem(String text, DecoratedTextColumnItem item) {
        // A null item is returned as null without error. Otherwise the same instance is returned.
        if (item != null)
            item.setText(text);
        return item;
    }

}
