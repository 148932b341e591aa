/*
 * Keeps a list of e4 menu elements with no duplicates and switches their visibility together.
 * Separately, it shows or hides whole menus by name through the application's workbench.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.Application;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;

/**
 * Represents a group of menu items or menu elements.
 */
public class MenuElementGroup {

    protected List<MMenuElement> elements;

    public MenuElementGroup() {
        this.elements = new ArrayList<>();
    }

    public void setElementsVisible(boolean visible) {
        for (MMenuElement element : elements) {
            element.setVisible(visible);
        }
    }

    /**
     * Each path is looked up by name in the workbench's menus, so every entry must name a known
     * menu; the group's own element list is not touched here.
     */
    public void setMenusVisible(boolean visible, ArrayList<String> paths) {

        for (String path : paths) {
            MMenu menu = Application.instance.getWorkbench().getMenusByName().get(path);
            menu.setVisible(visible);
        }
    }

    /**
     * Adding the same element twice leaves a single entry.
     */
    public void addElement(MMenuElement element) {
        if (!this.elements.contains(element)) {
            this.elements.add(element);
        }
    }

    public void removeElement(MMenuElement element) {
        if (this.elements.contains(element)) {
            this.elements.remove(element);
        }
    }

}
