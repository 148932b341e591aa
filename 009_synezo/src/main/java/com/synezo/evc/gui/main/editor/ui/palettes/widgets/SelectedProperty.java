package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Boolean property that mirrors its value into the item's selected pseudo-class, so CSS follows
 * selection state.
 */
class SelectedProperty extends BooleanPropertyBase {
    final WidgetToolGrid.WidgetToolGridItem item;

    SelectedProperty(WidgetToolGrid.WidgetToolGridItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
    }

    @Override
    public void invalidated() {
        item.setPseudoClassState(WidgetToolGrid.WidgetToolGridItem.selectedPseudoClass, get());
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
