/*
 * Base type for menu model objects that each supply a JavaFX MenuItem.
 */
package com.synezo.pcontrols.pmenu;

import javafx.scene.control.MenuItem;

public abstract class MenuEntry {

    public abstract MenuItem getMenuItem();
}
