package com.synezo.evc.gui.main.toolbars;

import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButtonSkin;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;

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
    
    private class HiddenItemsSkin extends MenuIconButtonSkin {
        
        public HiddenItemsSkin(MenuButton button) {
            super(button);
        }
        
        @Override
        protected ObservableList<MenuItem> getVisibleItems() {
            // Works on a copy, so the button's own item list is never changed. removeAll drops
            // every item equal to a hidden one.
            ObservableList<MenuItem> items = FXCollections.observableArrayList();
            items.addAll(((MenuButton) (Object) this.getSkinnable()).getItems());
            items.removeAll(hiddenItems);
            return items;
        }
        
        @Override
        protected ListChangeListener<MenuItem> createChangeListener() {
            // Rebuilds the whole popup from the filtered copy on any change, instead of applying
            // the single change.
            return c -> {
                this.popup.getItems().setAll(getVisibleItems());
            };
        }
        
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        HiddenItemsSkin skin = new HiddenItemsSkin(this);
        skin.setIcons(icon, selectedIcon);
        
        skin.setIconSize(iconSize);

        return skin;
    }
    
    /**
     * Add hidden items.
     *
     * @param items The items.
     */
    public void addHiddenItems(List<MenuItem> items) {
        // Only updates the list. The popup shows the new filtering the next time the change
        // listener runs.
        this.hiddenItems.addAll(items);
    }
    
    /**
     * Removes hidden items.
     *
     * @param items The items.
     */
    public void removeHiddenItems(List<MenuItem> items) {
        this.hiddenItems.removeAll(items);
    }
    
    /**
     * Gets the hidden items.
     *
     * @return A list of hidden items.
     */
    public List<MenuItem> getHiddenItems() {
        // Returns the live list, so changes made through it act the same as addHiddenItems or
        // removeHiddenItems.
        return this.hiddenItems;
    }
    
}
