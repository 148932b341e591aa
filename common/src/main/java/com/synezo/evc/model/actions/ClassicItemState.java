package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;

/**
 * The classic item state (IItem) that the container items (groups, tabbed boxes, custom component
 * instances) keep: the item just before one in its container, so restore() puts a removed item
 * back at the same place, and the item's info text.
 */
public class ClassicItemState {

    private IItem restorePreviousItem;
    private String info = "";

    /**
     * Records the item just before the given one in its container, then removes it.
     */
    public void remove(IItem item, IItemContainer container, boolean fireEvent) {
        int position = container.getIItems().indexOf(item);
        if (position > 0) {
            restorePreviousItem = container.getIItems().get(position - 1);
        } else {
            restorePreviousItem = null;
        }
        container.removeIItem(item, fireEvent);
    }

    /**
     * Puts the item back in its container after the item recorded when it was removed.
     */
    public void restore(IItem item, IItemContainer container) {
        container.addIItem(item, restorePreviousItem);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
