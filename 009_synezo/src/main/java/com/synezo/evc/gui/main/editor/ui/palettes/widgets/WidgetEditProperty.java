package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Boolean property that mirrors its value into the item's widget-edit pseudo-class, so CSS follows
 * editing state.
 */
class WidgetEditProperty extends BooleanPropertyBase {
    final WidgetToolGrid.WidgetToolGridItem item;

    WidgetEditProperty(WidgetToolGrid.WidgetToolGridItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
    }

    @Override
    public void invalidated() {
        item.setPseudoClassState(WidgetToolGrid.WidgetToolGridItem.widgetEditPseudoClass, get());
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
