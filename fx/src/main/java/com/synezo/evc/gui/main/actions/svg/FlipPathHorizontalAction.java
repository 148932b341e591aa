/*
 * Flip action fixed to horizontal orientation, with the horizontal flip shortcut shown as its
 * shortcut text.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Orientation;

public class FlipPathHorizontalAction extends FlipPathAction {
    public FlipPathHorizontalAction(List<ModelElement> items) {
        super(items, Orientation.HORIZONTAL);
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PATH_FLIP_HORIZONTAL.getShortcut();
    }
}
