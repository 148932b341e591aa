package com.synezo.pcontrols.pcombo.eventcombo;

import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.Region;

/**
 * Menu button combo whose items are built from a tree of menu entries.
 */
public abstract class EventComboBase<T> extends MenuIconButton
{
    public static String ID = "PEventCombo";

    public static final String MENU_ITEM_CLASS = "eventMenuItem";
    public static final String DISABLED_CLASS = "menuItemDisabled";
    public static final String MOBILE_CLASS = "mobile";

    /**
     * Current selection. Changes made from code, from a menu click or from disabling an item all
     * refresh the button text through the listener set in the constructor.
     */
    protected SimpleObjectProperty<T> active = new SimpleObjectProperty<>();

    public EventComboBase()
    {
        super();
        setAlignment(Pos.CENTER_LEFT);

        // Update the displayed text whenever the active value changes
        active.addListener((obs, ov, nv) -> setDisplayText(toText(nv)));
    }

    protected void setDisplayText(String displayText)
    {
        // The button always shows the upper-cased form of the text.
        setText(displayText.toUpperCase());
    }

    /**
     * The image region is not needed
     */
    @Override
    protected void initImageRegion()
    {
        // nop
    }

    /**
     * Bindings of button and image region effects are not needed
     * 
     * @param button
     * @param imageRegion
     */
    @Override
    public void bindParentEffect(Node button, Node imageRegion)
    {
        // nop
    }

    /**
     * Each call appends the entry's subtree after the existing items. Nothing is replaced or
     * deduplicated, so adding the same entry twice shows it twice.
     */
    public void addEntry(MenuEntry menuEntry)
    {
        buildItems(menuEntry, getItems());
    }

    /**
     * Build the menu items recursively
     * 
     * @param entry the entry to build
     * @param menuItemsList list to add items to
     */
    private void buildItems(MenuEntry entry, ObservableList<MenuItem> menuItemsList)
    {
        // Any entry with children becomes a submenu, even one whose text is "separator", and its
        // own value and action are never used.
        if (!entry.children.isEmpty())
        {// this is a menu
            // Submenus fall back to the label when no text is set. The label is also used as the
            // style class of the graphic.
            Menu menu = new Menu(entry.text != null ? entry.text : entry.label);
            menu.setMnemonicParsing(false);
            menu.getStyleClass().add(MENU_ITEM_CLASS);
            if (entry.label != null)
            {
                menu.setGraphic(new Region());
                menu.getGraphic().getStyleClass().add(entry.label);
            }
            menu.getStyleClass().addAll(entry.getStyleClasses());

            for (MenuEntry child : entry.children)
            {
                buildItems(child, menu.getItems());
            }
            menuItemsList.add(menu);
        }
        else if (entry.text != null && entry.text.equals("separator"))
        {
            // this is a separator
            menuItemsList.add(new SeparatorMenuItem());
        }
        else
        {// this is a final menu item
            MenuItem menuItem = new MenuItem(entry.text != null ? entry.text : toText(entry.value));
            menuItem.setMnemonicParsing(false);
            menuItem.getStyleClass().add(MENU_ITEM_CLASS);
            if (entry.label != null)
            {
                menuItem.setGraphic(new Region());
                menuItem.getGraphic().getStyleClass().add(entry.label);
            }
            menuItem.getStyleClass().addAll(entry.getStyleClasses());
            menuItemsList.add(menuItem);
            // Clicks on disabled entries are ignored. An entry with an action runs it instead of
            // changing the selection, so active is set only by action-less items.
            menuItem.setOnAction(e ->
            {
                if (!entry.disabled.get())
                {
                    if (entry.action != null)
                    {
                        entry.action.accept(entry);
                    }
                    else
                    {
                        active.set(entry.value);
                    }
                }
            });

            // Handles style according to disabled/enabled state
            entry.disabled.addListener((obs, ov, nv) ->
            {
                // Only changes are observed, so an entry already disabled before it is built gets
                // neither the style nor the disabled state. Disabling the active item clears the
                // selection.
                if (nv)
                {
                    menuItem.getStyleClass().add(DISABLED_CLASS);
                }
                else
                {
                    menuItem.getStyleClass().remove(DISABLED_CLASS);
                }
                menuItem.setDisable(nv);
                if (nv && Objects.equals(active.get(), entry.value))
                {
                    active.set(null);
                }
            });
        }

    }

    public T getValue()
    {
        return active.get();
    }

    /**
     * Returns the selection property itself, so callers can observe or bind it.
     */
    public SimpleObjectProperty<T> isActive()
    {
        return active;
    }

    public void setValue(T value)
    {
        active.set(value);
    }

    /**
     * Used for the button text and for item text when an entry has none.
     */
    public abstract String toText(T value);

    public abstract T fromText(String text);

    /**
     * Nested class modeling a EventCombo tree element
     */
    protected class MenuEntry
    {
        /**
         * Changes to these fields after the entry is built are not reflected in the menu. Only
         * disabled is observed.
         */
        public T value;
        public String label;
        public List<String> styleClasses;

        /**
         * if text is null, the label (for menus) or the value's text (for items) is displayed
         */
        public String text;

        public List<MenuEntry> children;

        public BooleanProperty disabled;
        public Consumer<MenuEntry> action;

        public MenuEntry(T value, String label)
        {
            this.value = value;
            this.label = label;
            setMnemonicParsing(false);
            disabled = new SimpleBooleanProperty(false);
            children = new ArrayList<>();
            styleClasses = new ArrayList<>();
        }

        /**
         * 
         * @param value
         * @param text --display text
         * @param label -- style class of the item graphic
         */
        public MenuEntry(T value, String text, String label)
        {
            this(value, label);
            this.text = text;
        }

        public void setAction(Consumer<MenuEntry> action)
        {
            this.action = action;
        }

        public List<String> getStyleClasses()
        {
            return styleClasses;
        }
    }
}
