package com.synezo.evc.gui.main.toolbars;

import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.MenuItem;

/**
 * Menu button whose popup leaves out a list of hidden items.
 */
public class HiddenItemsMenuButton extends MenuIconButton {
    
    /**
     * Items listed here stay in getItems() but are filtered out of the popup.
     */
    private List<MenuItem> hiddenItems;
    
    public HiddenItemsMenuButton() {
        super();
        this.hiddenItems = new ArrayList<MenuItem>();
    }
    
    /**
     * Add hidden items.
     *
     * @param items The items.
     */
    public void addHiddenItems(List<MenuItem> items) {
        // A hidden item stays in getItems(); the popup leaves out items that are not visible.
        this.hiddenItems.addAll(items);
        items.forEach(item -> item.setVisible(false));
    }
    
    /**
     * Removes hidden items.
     *
     * @param items The items.
     */
    public void removeHiddenItems(List<MenuItem> items) {
        this.hiddenItems.removeAll(items);
        items.forEach(item -> item.setVisible(true));
    }
    
    /**
     * Gets the hidden items.
     *
     * @return A list of hidden items.
     */
    public List<MenuItem> getHiddenItems() {
        // Returns the live list; only addHiddenItems and removeHiddenItems change what the popup
        // shows.
        return this.hiddenItems;
    }
    
}
