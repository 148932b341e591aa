/*
 * Stores a cell's text, secondary text, decoration, editing flag, tooltips and warning text as
 * entries of an observable map, keyed by the lowercased enum names. For example, SECONDARY_TEXT is
 * stored under "secondary_text", so a map listener sees every setter call. Typed getters cast the
 * stored object back, and compareTo orders items by text, ignoring case.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.sun.javafx.collections.ObservableMapWrapper;

import java.util.HashMap;

import javafx.geometry.Dimension2D;

public class DecoratedTextColumnItem extends ObservableMapWrapper<String, Object> implements Comparable<DecoratedTextColumnItem> {
    
    protected static enum DecoratedTextColumnKey {
        TEXT, SECONDARY_TEXT, LEFT_DECORATION, LEFT_DECORATION_SIZE, IS_EDITING, TOOLTIP_TEXT, SECONDARY_TEXT_TOOLTIP, WARNING_TEXT;
    }
    
    public DecoratedTextColumnItem() {
        // Defaults are text "", editing false and null for the other keys. The decoration size is
        // not stored, so getLeftDecorationSize returns null until it is set.
        super(new HashMap<String, Object>());
        setText("");
        setSecondaryText(null);
        setLeftDecoration(null);
        setEditing(false);
        setTooltipText(null);
        setSecondaryTooltipText(null);
        setWarningText(null);
    }
    
    /**
     * copy builds its result through this method, so a subclass that overrides it gets copies of
     * its own type.
     */
    protected DecoratedTextColumnItem newInstance() {
        return new DecoratedTextColumnItem();
    }
    
    public DecoratedTextColumnItem copy() {
        // The eight values are carried over as references, so the copy and the original share the
        // same decoration and size objects.
        DecoratedTextColumnItem dup = newInstance();
        dup.setText(getText());
        dup.setSecondaryText(getSecondaryText());
        dup.setLeftDecoration(getLeftDecoration());
        dup.setEditing(isEditing());
        dup.setTooltipText(getTooltipText());
        dup.setSecondaryTooltipText(getSecondaryTooltipText());
        dup.setWarningText(getWarningText());
        dup.setLeftDecorationSize(getLeftDecorationSize());
        return dup;
    }
    
    public void setText(String text) {
        put(DecoratedTextColumnKey.TEXT.name().toLowerCase(), text);
    }
    
    public void setSecondaryText(String text) {
        put(DecoratedTextColumnKey.SECONDARY_TEXT.name().toLowerCase(), text);
    }
    
    public void setLeftDecoration(Object o) {
        put(DecoratedTextColumnKey.LEFT_DECORATION.name().toLowerCase(), o);
    }
    
    public void setEditing(boolean isEditing) {
        put(DecoratedTextColumnKey.IS_EDITING.name().toLowerCase(), isEditing);
    }
    
    public void setTooltipText(String text) {
        put(DecoratedTextColumnKey.TOOLTIP_TEXT.name().toLowerCase(), text);
    }
    
    public void setSecondaryTooltipText(String text) {
        put(DecoratedTextColumnKey.SECONDARY_TEXT_TOOLTIP.name().toLowerCase(), text);
    }

    public void setWarningText(String text) {
        put(DecoratedTextColumnKey.WARNING_TEXT.name().toLowerCase(), text);
    }

    public void setLeftDecorationSize(Dimension2D size) {
        put(DecoratedTextColumnKey.LEFT_DECORATION_SIZE.name().toLowerCase(), size);
    }
    
    public String getText() {
        return (String) get(DecoratedTextColumnKey.TEXT.name().toLowerCase());
    }
    
    public String getSecondaryText() {
        return (String) get(DecoratedTextColumnKey.SECONDARY_TEXT.name().toLowerCase());
    }
    
    public Object getLeftDecoration() {
        return get(DecoratedTextColumnKey.LEFT_DECORATION.name().toLowerCase());
    }
    
    public boolean isEditing() {
        // The unboxing cast needs a Boolean under this key, which the constructor supplies; a null
        // entry would throw NullPointerException.
        return (boolean) get(DecoratedTextColumnKey.IS_EDITING.name().toLowerCase());
    }
    
    public String getTooltipText() {
        return (String) get(DecoratedTextColumnKey.TOOLTIP_TEXT.name().toLowerCase());
    }

    public String getSecondaryTooltipText() {
        return (String) get(DecoratedTextColumnKey.SECONDARY_TEXT_TOOLTIP.name().toLowerCase());
    }

    public String getWarningText() {
        return (String) get(DecoratedTextColumnKey.WARNING_TEXT.name().toLowerCase());
    }

    public Dimension2D getLeftDecorationSize() {
        return (Dimension2D) get(DecoratedTextColumnKey.LEFT_DECORATION_SIZE.name().toLowerCase());
    }
    
    @Override
    public int compareTo(DecoratedTextColumnItem o) {
        // Null text, or a null argument, sorts first: two nulls compare as 0, null text here gives
        // -1, and null text on the other side gives 1.
        if(getText() == null && (o == null || (o != null && o.getText() == null)))
            return 0;
        else if(getText() == null)
            return -1;
        else if(o == null || (o != null && o.getText() == null))
            return 1;
        // Both texts are lowercased first, so "apple" against "Banana" compares "apple" with
        // "banana" and gives a negative result.
        return getText().toLowerCase().compareTo(o.getText().toLowerCase());
    }
}
