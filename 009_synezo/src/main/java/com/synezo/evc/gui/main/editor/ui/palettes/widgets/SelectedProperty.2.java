package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Selected property.
 */
class SelectedProperty extends BooleanPropertyBase {

    final WidgetToolList.WidgetToolItem item;

    /**
     * Constructor.
     * @param item The item that holds this property.
     * @param initialValue The initial value.
     */
    SelectedProperty(WidgetToolList.WidgetToolItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
    }

    /**
     * Runs on every change, so the :selected CSS state always matches the value.
     */
    @Override public void invalidated() {
        item.pseudoClassStateChanged(WidgetToolList.WidgetToolItem.SELECTED_PSEUDO_CLASS, get());
    }

    @Override
    public Object getBean() {
        return item;
    }

    @Override
    public String getName() {
        return "selected";
    }
}
