/*
 * Holds one observable text label for a list item; toString returns that label, so plain list
 * cells and CheckItem's converter display it.
 */
package com.synezo.pcontrols.plist;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LabeledItem {

    public StringProperty text;

    public LabeledItem(String text) {
        this.text = new SimpleStringProperty();
        this.text.set(text);
    }

    public String getText() {
        return this.text.getValue();
    }

    public void setText(String value) {
        this.text.set(value);
    }

    @Override public String toString() {
        return getText();
    }
}
