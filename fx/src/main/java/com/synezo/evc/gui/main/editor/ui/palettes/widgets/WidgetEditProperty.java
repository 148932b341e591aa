package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import javafx.beans.property.BooleanPropertyBase;

/**
 * Boolean property that mirrors its value into the item's widget-edit pseudo-class, so CSS follows
 * editing state.
 */
class WidgetEditProperty extends BooleanPropertyBase {
    final WidgetToolGrid.WidgetToolGridItem item;

    final WidgetToolList.WidgetToolItem listItem;

    WidgetEditProperty(WidgetToolGrid.WidgetToolGridItem item, boolean initialValue) {
        super(initialValue);
        this.item = item;
        this.listItem = null;
    }

    /**
     * Constructor.
     * @param item The item that holds this property.
     * @param initialValue The initial value.
     */
    WidgetEditProperty(WidgetToolList.WidgetToolItem item, boolean initialValue) {
        super(initialValue);
        this.item = null;
        this.listItem = item;
    }

    /**
     * Also fires when the bound edit mode changes, so the :widget-edit CSS state follows the
     * group.
     */
    @Override
    public void invalidated() {
        // Each constructor sets one item: a grid item or a list item.
        if (item != null) {
            item.setPseudoClassState(WidgetToolGrid.WidgetToolGridItem.widgetEditPseudoClass, get());
        } else {
            listItem.pseudoClassStateChanged(WidgetToolList.WidgetToolItem.EDIT_PSEUDO_CLASS, get());
        }
    }

    @Override
    public Object getBean() {
        return item != null ? item : listItem;
    }

    @Override
    public String getName() {
        return "widget-edit";
    }
}
