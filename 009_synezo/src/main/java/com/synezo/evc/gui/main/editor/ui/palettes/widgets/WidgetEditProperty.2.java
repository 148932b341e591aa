package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Edit property.
 */
class WidgetEditProperty extends BooleanPropertyBase {

    final WidgetToolList.WidgetToolItem item;

    /**
     * Constructor.
     * @param item The item that holds this property.
     * @param initialValue The initial value.
     */
    WidgetEditProperty(WidgetToolList.WidgetToolItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
    }

    /**
     * Also fires when the bound edit mode changes, so the :widget-edit CSS state follows the
     * group.
     */
    @Override public void invalidated() {
        item.pseudoClassStateChanged(WidgetToolList.WidgetToolItem.EDIT_PSEUDO_CLASS, get());
    }

    @Override
    public Object getBean() {
        return item;
    }

    @Override
    public String getName() {
        return "widget-edit";
    }
}
