/*
 * Configures the shared ZoomAction base for zooming in and supplies its View menu label and
 * shortcut text, each looked up by key.
 */
package com.synezo.evc.gui.main.actions.zoom;

import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Zooms the active viewer in to the next zoom step.
 */
public class ZoomInAction extends ZoomAction {

    public ZoomInAction() {
        // Only the sign of the first argument differs from ZoomOutAction, which passes -1 with the
        // same true flag.
        super(1, true);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ViewMenu.ZoomIn");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.ZOOM_IN.getShortcut();
    }
}
