/*
 * Configures the shared ZoomAction base for zooming out and supplies its View menu label and
 * shortcut text, each looked up by key.
 */
package com.synezo.evc.gui.main.actions.zoom;

import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Zooms the active viewer out to the previous zoom step.
 */
public class ZoomOutAction extends ZoomAction {

    public ZoomOutAction() {
        // Mirrors ZoomInAction, which passes 1 with the same true flag.
        super(-1, true);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ViewMenu.ZoomOut");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.ZOOM_OUT.getShortcut();
    }
}
