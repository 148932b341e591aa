package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Boolean property that mirrors its value into the item's selected pseudo-class, so CSS follows
 * selection state.
 */
class SelectedProperty extends BooleanPropertyBase {
    final WidgetToolGrid.WidgetToolGridItem item;

    final WidgetToolList.WidgetToolItem listItem;

    SelectedProperty(WidgetToolGrid.WidgetToolGridItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
        this.listItem = null;
    }

    /**
     * Constructor.
     * @param item The item that holds this property.
     * @param initialValue The initial value.
     */
    SelectedProperty(WidgetToolList.WidgetToolItem item, boolean initialValue) {
        super(initialValue);
        this.item = null;
        this.listItem = item;
    }

    /**
     * Runs on every change, so the :selected CSS state always matches the value.
     */
    @Override
    public void invalidated() {
        // Each constructor sets one item: a grid item or a list item.
        if (item != null) {
            item.setPseudoClassState(WidgetToolGrid.WidgetToolGridItem.selectedPseudoClass, get());
        } else {
            listItem.pseudoClassStateChanged(WidgetToolList.WidgetToolItem.SELECTED_PSEUDO_CLASS, get());
        }
    }

    @Override
    public Object getBean() {
        return item != null ? item : listItem;
    }

    @Override
    public String getName() {
        return "selected";
    }
}
