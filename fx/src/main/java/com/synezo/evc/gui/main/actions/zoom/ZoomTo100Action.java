/*
 * Configures the shared ZoomAction base to show content at full size and supplies its View menu
 * label and shortcut text, each looked up by key.
 */
package com.synezo.evc.gui.main.actions.zoom;

import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Shows the active viewer's content at its real size (100%).
 */
public class ZoomTo100Action extends ZoomAction {

    public ZoomTo100Action() {
        // Passes 1.0 with false, unlike the zoom in and out actions, which pass 1 and -1 with
        // true.
        super(1.0, false);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ViewMenu.Zoom100");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.ZOOM_100.getShortcut();
    }
}
