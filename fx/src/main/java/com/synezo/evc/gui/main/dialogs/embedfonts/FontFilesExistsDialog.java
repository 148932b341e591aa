/*
 * Fills the hooks of a MissingResourcesPane whose items are Strings: one icon style class, and a
 * title, a description and an indication that are all read from Messages under
 * FontFilesExistsDialog keys.
 */
package com.synezo.evc.gui.main.dialogs.embedfonts;

import com.synezo.evc.gui.main.dialogs.missingResources.MissingResourcesPane;
import com.synezo.evc.gui.main.messages.Messages;

/**
 * Pane for the fonts whose files are already in the project; items are font names.
 */
public class FontFilesExistsDialog extends MissingResourcesPane<String> {

    @Override
    protected String getIconStyleClass() {
        // The same style class that FontTypeConflictDialog returns.
        return "embed_fonts";
    }

    @Override
    protected String getTitle() {
        return Messages.getMessage("FontFilesExistsDialog.title");
    }

    @Override
    protected String getDescription() {
        return Messages.getMessage("FontFilesExistsDialog.description");
    }

    @Override
    protected String getMissingIndication() {
        return Messages.getMessage("FontFilesExistsDialog.missingIndication");
    }

}
