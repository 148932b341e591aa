/*
 * Brush tool for copying events: it passes the EVENTS brush type to BrochaTool, which turns it
 * into the copy-events tool mode, and it supplies the menu label, shortcut and help text for it.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

public class BrochaEventsTool extends BrochaTool {

    /**
     * Default constructor.
     */
    public BrochaEventsTool() {
        super(BrochaModel.BrochaModelType.EVENTS);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.event");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.EVENTS_BRUSH.getShortcut();
    }

    @Override
    public String getHelpText() {
        // The help text is the lower-cased name of the icon constant, not a translated message.
        return ImageResources.COPY_EVENT_ICON.name().toLowerCase();
    }
}
