/*
 * Top-level menu titles, each looked up through Messages.getMessage by its key.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.messages.Messages;

public enum MenuEnum {
    // Menus
    FILE_MENU(Messages.getMessage("FileMenu")),
    VIEW_MENU(Messages.getMessage("ViewMenu")),
    EDIT_MENU(Messages.getMessage("EditMenu")),
    ARRANGE_MENU(Messages.getMessage("ArrangeMenu")),
    SHARE_MENU(Messages.getMessage("ShareMenu")),
    PALETTES_MENU(Messages.getMessage("PalettesMenu")),
    WINDOW_MENU(Messages.getMessage("WindowMenu")),
    PLUGINS_MENU(Messages.getMessage("PluginsMenu")),
    HELP_MENU(Messages.getMessage("HelpMenu"));

    /**
     * Fetched once, when the enum class initialises; later calls to getlabel return that stored
     * string.
     */
    private String label;

    MenuEnum(String label) {
        this.label = label;
    }

    public String getlabel() {
        return label;
    }
}
