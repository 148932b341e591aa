/*
 * Shows a (text, font) pair as its text, or "" for null. fromString returns null for any input.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.text.Font;
import javafx.util.Pair;
import javafx.util.StringConverter;

public class PairStringConverter extends StringConverter<Pair<String, Font>>{

    @Override
    public Pair<String, Font> fromString(String string) {
        return null;
    }

    @Override
    public String toString(Pair<String, Font> t) {
        return t == null ? "" : t.getKey();
    }
    
}
