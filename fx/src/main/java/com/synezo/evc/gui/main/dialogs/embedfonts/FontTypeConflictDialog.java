package com.synezo.evc.gui.main.dialogs.embedfonts;

import com.synezo.evc.gui.main.dialogs.missingResources.MissingResourcesPane;
import com.synezo.evc.gui.main.messages.Messages;

/**
 * Pane for the fonts whose type conflicts with a font of the same name; items are font names.
 */
public class FontTypeConflictDialog extends MissingResourcesPane<String> {

    @Override
    protected String getIconStyleClass() {
        return "embed_fonts";
    }

    @Override
    protected String getTitle() {
        return Messages.getMessage("FontTypeConflictDialog.title");
    }

    @Override
    protected String getDescription() {
        return Messages.getMessage("FontTypeConflictDialog.description");
    }

    @Override
    protected String getMissingIndication() {
        return Messages.getMessage("FontTypeConflictDialog.missingIndication");
    }

}
