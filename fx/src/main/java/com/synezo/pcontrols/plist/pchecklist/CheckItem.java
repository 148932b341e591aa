/*
 * A labelled item with an observable checked flag that starts false. The static converter maps an
 * item to its label and maps a string to a new unchecked item. So a round trip yields a fresh
 * item, not the original.
 */
package com.synezo.pcontrols.plist.pchecklist;

import com.synezo.pcontrols.plist.LabeledItem;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.util.StringConverter;

public class CheckItem extends LabeledItem {

    BooleanProperty checked;
    public static StringConverter<CheckItem> converter = new StringConverter<CheckItem>() {

        @Override public String toString(CheckItem obj) {
            return obj.toString();
        }

        @Override public CheckItem fromString(String string) {
            return new CheckItem(string);
        }
    };

    public CheckItem(String text) {
        super(text);
        checked = new SimpleBooleanProperty();
        checked.set(false);
    }

    public BooleanProperty checkedProperty() {
        return checked;
    }

    public boolean isChecked() {
        return checked.getValue();
    }

    public void setChecked(boolean value) {
        this.checked.set(value);
    }
}
