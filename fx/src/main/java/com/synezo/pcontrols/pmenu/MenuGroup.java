/*
 * Models a menu entry or submenu whose JavaFX item is built lazily by getMenuItem and cached.
 * Before that build, setters change only the model fields (text, children, style classes); after
 * it, they also update the built item. getMenuItem builds children recursively. Subclasses give
 * plain items a click action through createActionHandler.
 */
package com.synezo.pcontrols.pmenu;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Region;

public class MenuGroup extends MenuEntry {


    /**
     * Parsed into the placeholder accelerator given to submenus that have children but no
     * accelerator of their own.
     */
    protected static final String EMPTY_ACCELERATOR = "EMPTY_ACCELERATOR_VALUE";
    public static final String ACCELERATOR_TEXT_KEY = "acceleratorText";
    protected List<String> styleClasses;
    protected String text;
    protected List<MenuGroup> children;
    protected boolean isMenu;
    protected boolean graphicEnabled;
    protected String graphicStyle;
    protected MenuItem menuItem;
    protected KeyCombination accelerator;


    /**
     * graphicEnabled keeps its default of false here, but a non-null icon is still used as the
     * graphic style.
     */
    public MenuGroup(String name, String icon, boolean isMenu, KeyCombination acceleratorKeyValue) {
        text = name;
        children = new ArrayList<>();
        styleClasses = new ArrayList<>();
        graphicStyle = icon == null ? "" : icon;
        accelerator = acceleratorKeyValue;
        this.isMenu = isMenu;
    }

    /**
     * Creates a plain item with no accelerator; the icon is kept only when graphicEnabled is true.
     */
    public MenuGroup(String name, String icon, boolean graphicEnabled) {
        text = name;
        children = new ArrayList<>();
        styleClasses = new ArrayList<>();
        graphicStyle = icon == null ? "" : (graphicEnabled ? icon : "");
        this.graphicEnabled = graphicEnabled;

    }

    public String getText() {
        return text;
    }

    public void setText(String name) {
        // The menu item is updated only once it has been built.
        text = name;
        if (menuItem != null) menuItem.setText(text);
    }

    public String getGraphicStyle() {
        return graphicStyle;
    }

    /**
     * Builds the items if needed and applies the flag to this item and its direct children only,
     * not to deeper descendants.
     */
    public void setDisabled(boolean disable) {
        getMenuItem().setDisable(disable);
        for (MenuGroup menuGroup : children) {
            menuGroup.getMenuItem().setDisable(disable);
        }
    }

    /**
     * As with setDisabled, only direct children are affected.
     */
    public void setVisible(boolean enable) {
        getMenuItem().setVisible(enable);
        for (MenuGroup menuGroup : children) {
            menuGroup.getMenuItem().setVisible(enable);
        }
    }

    public List<MenuGroup> getChildren() {
        return children;
    }

    /**
     * A null list is stored as is and leaves a built Menu unchanged; otherwise a built Menu's
     * items are rebuilt from the new children.
     */
    public void setChildren(List<MenuGroup> children) {
        this.children = children;
        if (children != null) {
            if (menuItem != null && isMenu) {
                Menu m = (Menu) menuItem;
                m.getItems().clear();
                for (MenuGroup menu : children) {
                    m.getItems().add(menu.getMenuItem());
                }
            }
        }
    }

    /**
     * The child always enters the model list, but only a non-null child reaches a built Menu; for
     * non-menu groups children stay in the model only.
     */
    public void addChild(MenuGroup children) {
        this.children.add(children);
        if (children != null && menuItem != null && isMenu) {
            Menu m = (Menu) menuItem;
            m.getItems().add(children.getMenuItem());
        }
    }

    public void addChildren(List<MenuGroup> children) {
        this.children.addAll(children);
        if (children != null && menuItem != null && isMenu) {
            Menu m = (Menu) menuItem;
            for (MenuGroup mg : children) {
                m.getItems().add(mg.getMenuItem());
            }
        }
    }

    public void clearChildren() {
        children.clear();
        if (menuItem != null && menuItem instanceof Menu) {
            ((Menu) menuItem).getItems().clear();
        }
    }

    public void removeChild(MenuGroup children) {
        // Removes the child from the model and, once built, its item from this Menu.
        this.children.remove(children);
        // A child whose item was never built has nothing in the Menu to remove.
        if (children != null && children.menuItem != null && menuItem != null && isMenu) {
            ((Menu) menuItem).getItems().remove(children.menuItem);
        }
    }

    public List<String> getStyleClasses() {
        return styleClasses;
    }

    public void removeStyleClass(String styleClass) {
        // Only one occurrence is removed from each list, and the item is touched only if the model
        // held the class.
        if (styleClasses.remove(styleClass)) {
            if (menuItem != null) menuItem.getStyleClass().remove(styleClass);
        }
    }

    public void addStyleClass(String styleClass) {
        styleClasses.add(styleClass);
        if (menuItem != null) menuItem.getStyleClass().add(styleClass);
    }

    public void clearStyleClasses() {
        // The item is stripped before the list is cleared, because the list names the classes to
        // remove.
        if (menuItem != null) menuItem.getStyleClass().removeAll(styleClasses);
        styleClasses.clear();
    }

    public void addStyleClasses(List<String> styleClasses) {
        this.styleClasses.addAll(styleClasses);
        if (menuItem != null) menuItem.getStyleClass().addAll(styleClasses);
    }

    public void setStyleClasses(List<String> styleClasses) {
        clearStyleClasses();
        addStyleClasses(styleClasses);
    }

    /**
     * A submenu with children and no accelerator gets the "arrow" style class plus the placeholder
     * accelerator. A given accelerator is not installed on the item; its display text goes into
     * the item's properties under ACCELERATOR_TEXT_KEY. Plain items get their handler from
     * createActionHandler at build time.
     */
    @Override public MenuItem getMenuItem() {
        if (menuItem == null) {
            if (isMenu) {
                menuItem = new Menu(text);
                if (!children.isEmpty()) {
                    for (MenuGroup sub : children) {
                        ((Menu) menuItem).getItems().add(sub.getMenuItem());
                    }
                    if (accelerator == null) {
                        menuItem.getStyleClass().add("arrow");
                        menuItem.setAccelerator(KeyCombination.keyCombination(EMPTY_ACCELERATOR));
                    }
                }
            } else {
                menuItem = new MenuItem(text);
                menuItem.onActionProperty().set(createActionHandler());
            }
            if (graphicStyle != null & !graphicStyle.isEmpty()) {
                menuItem.setGraphic(new Region());
                menuItem.getGraphic().getStyleClass().add(graphicStyle);
            }
            if (accelerator != null) {
                menuItem.getProperties().put(ACCELERATOR_TEXT_KEY, accelerator.getDisplayText());
            }
            if (!styleClasses.isEmpty()) {
                for (String style : styleClasses) {
                    menuItem.getStyleClass().add(style);
                }
            }
        }
        return menuItem;
    }

    /**
     * The default does nothing; subclasses override it to give items an action.
     */
    protected EventHandler<ActionEvent> createActionHandler() {
        return (al) -> {};
    }

    /**
     * Runs a new handler from createActionHandler directly with a fresh ActionEvent, without
     * building or firing the MenuItem.
     */
    public void fire() {
        createActionHandler().handle(new ActionEvent());
    }

    /**
     * Builds each group's item in order; a null argument gives an empty list.
     */
    public static List<MenuItem> toMenuItems(MenuGroup... menus) {
        List<MenuItem> values = new ArrayList<>();
        if (menus != null) {
            for (MenuGroup menu : menus) {
                values.add(menu.getMenuItem());
            }
            return values;
        }
        return values;
    }

    public static List<MenuItem> toMenuItems(List<MenuGroup> menus) {
        List<MenuItem> values = new ArrayList<>();
        if (menus != null) {
            for (MenuGroup menu : menus) {
                values.add(menu.getMenuItem());
            }
            return values;
        }
        return values;
    }
}
