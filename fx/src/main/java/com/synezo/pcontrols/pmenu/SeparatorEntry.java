/*
 * Supplies one separator menu item, created on first request and reused; setVisible creates it if
 * needed before showing or hiding it.
 */
package com.synezo.pcontrols.pmenu;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class SeparatorEntry extends MenuEntry {

    private SeparatorMenuItem separator;

    @Override public MenuItem getMenuItem() {
        if (separator == null)
            separator = new SeparatorMenuItem();
        return separator;
    }

    public void setVisible(boolean value) {
        getMenuItem().setVisible(value);
    }
}
