/*
 * Shows a menu button in a table column whose values are lists of MenuGroup. One MenuIconButton is
 * built in the constructor and styled from the icon field. Each updateItem empties the button and
 * refills it with the row's groups, and the button is shown for non-empty rows.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.pmenu.MenuGroup;

import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;

/**
 * Table cell that shows a menu button filled with the row's menu groups
 */
public class MenuButtonTableCell<S> extends TableCell<S, ObservableList<MenuGroup>> {

    /*************************************************************************
     * FIELD MEMBERS
     **************************************************************************/

    private MenuIconButton menuButton;
    /**
     * Read only by createMenuButton, so changing it through setIcon does not restyle the button
     * the constructor already built.
     */
    private ImageResources icon = ImageResources.MORE;
    
    /*************************************************************************
     * CONSTRUCTOR
     **************************************************************************/
    
    public MenuButtonTableCell() {
        super();
        getStyleClass().add("menubutton-table-cell");
        // The field has no initializer, so this always creates the button during construction.
        if (this.menuButton == null)
            this.menuButton = createMenuButton(this);
    }
    
    /*************************************************************************
     * HELPER METHODS
     **************************************************************************/

    protected <T> MenuIconButton createMenuButton(Cell<T> cell) {
        MenuIconButton b = ControlFactory.createBoundNode(MenuIconButton.class, tableViewProperty());
        b.applyImageStyle(icon.name());
        b.setOffset(-2, 13);
        b.setPushStyle(false);
        return b;
    }

    /*************************************************************************
     * ACCESS METHODS
     **************************************************************************/
    
    protected ImageResources getIcon() {
        return icon;
    }
    
    protected void setIcon(ImageResources icon) {
        this.icon = icon;
    }
    
    public MenuIconButton getMenuButton() { return menuButton; }
    
    /*********************************************************
     * OVERRIDE METHODS                                      *
     ********************************************************/

    @Override
    public void updateItem(ObservableList<MenuGroup> item, boolean empty) {
        super.updateItem(item, empty);

        // Reset cell content
        setText(null);
        // A non-empty row gets the button even when its value is null; an empty row drops the
        // graphic, although its button is still cleared below.
        setGraphic(isEmpty() ? null : menuButton);

        // If there are no items in a row, then there will only be a menu
        // button with no menu items
        menuButton.clearItems();
        // Clearing first matters because cells are reused across rows; without it, groups from
        // earlier rows would pile up in the menu.
        if (item != null) {
            for (MenuGroup group : item) {
                menuButton.addMenuItem(group);
            }
        }
    }

}
