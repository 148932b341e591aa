/*
 * Brush tool for copying style: it passes the STYLE brush type to BrochaTool, which turns it into
 * the copy-style tool mode, and it supplies the menu label, shortcut and help text.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

public class BrochaStyleTool extends BrochaTool {

    /**
     * Default constructor.
     */
    public BrochaStyleTool() {
        super(BrochaModel.BrochaModelType.STYLE);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.style");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.COPY_STYLE.getShortcut();
    }

    @Override
    public String getHelpText() {
        // The help text is the lower-cased icon constant name rather than a message key.
        return ImageResources.COPY_STYLE_ICON.name().toLowerCase();
    }
}
