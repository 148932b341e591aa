/*
 * Shows one reused JavaFX ContextMenu and fills it from one of three sources: a sectioned model
 * built by the current editor's context-menu builder, label and callback pairs, or ready-made menu
 * entries. Every show first hides and empties the menu, so items never pile up across calls. The
 * pair and entry variants store an onHide callback that fires once when the menu next hides.
 */
package com.synezo.evc.gui.main.editor.contextmenu;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ViewItemsAction;
import com.synezo.pcontrols.pmenu.MenuEntry;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

public class ContextMenuManager {

    protected ContextMenu menu;
    /**
     * One-shot callback set by showPairItems or showEntryItems and cleared before it runs.
     */
    private Runnable onHide;
    
    /**
     * Shared instance; the constructor is public, so other instances with their own menus can also
     * exist.
     */
    private static ContextMenuManager instance = new ContextMenuManager();

    public static final  String MENU_ID_KEY = "cmid";

    public static ContextMenuManager getInstance() {
        return instance;
    }

    public ContextMenuManager(){
        menu = new ContextMenu();
        // Fires any pending callback whenever the menu hides, including when the user dismisses
        // it.
        menu.setOnHidden(ev -> runOnHide());
    }

    private void runOnHide() {
        // The field is cleared before the callback runs, so a callback that reopens the menu and
        // stores a new onHide keeps that new one.
        Runnable callback = onHide;
        onHide = null;
        if (callback != null)
            callback.run();
    }

    public void showFromEvent(List<? extends ModelElement> selectedItems, Node owner, MouseEvent e){
        showFromEventWithOptions(selectedItems, owner, e, false);
    }

    public void showFromEventWithOptions(List<? extends ModelElement> selectedItems, Node owner, MouseEvent e, boolean andInit){
        hideAndClear();
        double x = e.getScreenX();
        double y = e.getScreenY();
        // Scene coordinates go to the builder, which maps them into canvas space; the screen
        // coordinates read above place the popup.
        ContextMenuModel model =  Application.instance.getEditorManager().getCurrentEditor().getContextMenu().buildMenu(selectedItems, e.getSceneX(), e.getSceneY(), andInit);
        // Sections follow ContextMenuMapType declaration order and each non-empty section is
        // followed by a separator, e.g. items in BASIC and DELETE give BASIC items, separator,
        // DELETE items, separator, and the last separator is removed below.
        for (ContextMenuMapType type : ContextMenuMapType.values()) {
            for (Object item : model.getItems(type)) {
                if (item instanceof Action) {
                    addActionItem((Action) item, menu.getItems());
                }
                else if (item instanceof ContextMenuGroup)
                    menu.getItems().add(buildSubMenu((ContextMenuGroup) item));
            }
            if (model.getItems(type).size() > 0)
                menu.getItems().add(new SeparatorMenuItem());
        }
        // drop the trailing separator
        if (!model.isEmpty())
            menu.getItems().remove(menu.getItems().size()-1);
        menu.show(owner, x, y);
    }

    /**
     * Converts a group recursively; unlike the top level, null children here become separators,
     * and children of any other type are skipped.
     */
    private Menu buildSubMenu(ContextMenuGroup group) {
        Menu menu = new Menu();
        menu.setText(group.getTitle());
        for (Object item : group.getChildren()) {
            if (item instanceof Action)
                addActionItem((Action) item, menu.getItems());
            else if (item instanceof ContextMenuGroup)
                menu.getItems().add(buildSubMenu((ContextMenuGroup) item));
            else if (item == null)
                menu.getItems().add(new SeparatorMenuItem());
        }
        return menu;
    }

    private void addActionItem(Action action, ObservableList<MenuItem> list) {
        MenuItem menuItem = new MenuItem(action.getMenuLabel());
        // A ViewItemsAction supplies its own graphic; otherwise the lowercased help text becomes a
        // style class on an empty Region so a stylesheet can style it.
        if (action instanceof ViewItemsAction)
            menuItem.setGraphic(((ViewItemsAction) action).createView());
        else if (action.getHelpText() != null) {
            menuItem.setGraphic(new Region());
            menuItem.getGraphic().getStyleClass().add(action.getHelpText().toLowerCase());
        }

        // The key combination is only shown as text through the acceleratorText property; no
        // accelerator is registered on the item.
        if (action.getKeyCombination() != null)
            menuItem.getProperties().put("acceleratorText", action.getKeyCombination().getDisplayText());

        // Unavailable actions stay visible but disabled and get no handler.
        if (!action.isAvailable())
            menuItem.setDisable(true);
        else {
            menuItem.setOnAction(ae -> action.executeNow());
        }
        list.add(menuItem);
    }
    
    public void showPairItems(List<Pair<String, Runnable>> items, Node owner, double x, double y, Runnable onHide){
        hideAndClear();
        this.onHide = onHide;
        for (Pair<String, Runnable> item : items) {
            MenuItem menuItem = new MenuItem(item.getFirst());
            menuItem.setOnAction(ae -> item.second.run());
            menu.getItems().add(menuItem);
        }
        menu.show(owner, x, y);
    }

    /**
     * Shows a context menu
     * @param items List of Menu entries to show
     * @param owner Node that holds the context menu
     * @param x on X axis
     * @param y on Y axis
     * @param onHide callback for on hide of the context menu
     */
    public void showEntryItems(List<MenuEntry> items, Node owner, double x, double y, Runnable onHide){
        hideAndClear();
        this.onHide = onHide;
        for (MenuEntry item : items) {
            menu.getItems().add(item.getMenuItem());
        }
        menu.show(owner, x, y);
    }

    /**
     * onHide runs whenever the menu hides, dismissal included, and is then cleared, so it fires at
     * most once; items are cleared either way.
     */
    public void hideAndClear(){
        // hide() also triggers the hidden handler; since runOnHide clears the field first,
        // whichever call comes first runs the callback and the other finds nothing.
        if (menu.isShowing()) {
            menu.hide();
            runOnHide();
        }
        menu.getItems().clear();
    }

    public void resetMenu() {
        // A new ContextMenu has no hidden handler, so it is attached again; a pending onHide stays
        // set.
        this.menu = new ContextMenu();
        this.menu.setOnHidden(ev -> runOnHide());
    }

    public ContextMenu getMenu(){
        return menu;
    }

    /**
     * Checks if the menu is open for a specific Id
     * @param menuId to be checked
     * @return <code>true</code> if the menu is open for <tt>menuId</tt>
     */
    public boolean isOpenFor(String menuId) {
        // Compares the owner node's MENU_ID_KEY property with menuId; an owner without that
        // property compares as an empty string.
        return menu != null && menu.isShowing() && menu.getOwnerNode() != null &&
                menu.getOwnerNode().getProperties().getOrDefault(MENU_ID_KEY, "").equals(menuId);
    }
}
