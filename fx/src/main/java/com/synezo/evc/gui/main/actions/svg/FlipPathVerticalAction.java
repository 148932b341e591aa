/*
 * Flip action fixed to vertical orientation, with the vertical flip shortcut shown as its shortcut
 * text.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Orientation;

public class FlipPathVerticalAction extends FlipPathAction {
    public FlipPathVerticalAction(List<ModelElement> items) {
        super(items, Orientation.VERTICAL);
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PATH_FLIP_VERTICAL.getShortcut();
    }
}
